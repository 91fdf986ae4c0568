package blob.compose;

import blob.node.LayoutNode;

/** A header above its content, the content padded over a background. */
public class PanelLayout extends Arrangement {

    public PanelLayout(LayoutNode header, LayoutNode background, LayoutNode content) {
        super(0, 0);
        add(header);
        final Overlay body = new Overlay(new Box(content), background);
        body.flex = true;
        add(body);
    }
}
