package blob.compose;

import blob.node.LayoutNode;

/** A header above its content, the content over a background filling the rest. */
public class PanelLayout extends Arrangement {

    public PanelLayout(LayoutNode header, LayoutNode background, LayoutNode content) {
        super(0, 0);
        add(header);
        final Overlay body = new Overlay(content, background);
        // Flex gives the body the height left under the header's preferred height.
        body.flex = true;
        add(body);
    }
}
