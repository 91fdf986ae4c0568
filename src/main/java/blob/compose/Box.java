package blob.compose;

import blob.geom.Vec2;
import blob.node.LayoutNode;
import blob.ui.Dimens;

/** A node inset by the padding on every side. */
public class Box extends LayoutNode {

    private final LayoutNode content;

    public Box(LayoutNode content) {
        this.content = content;
    }

    @Override public Vec2 getPreferredSize() {
        final Vec2 p = content.getPreferredSize();
        // An axis without a preference keeps none.
        return preferredSize.set(p.x > 0 ? p.x + Dimens.padding * 2 : 0, p.y > 0 ? p.y + Dimens.padding * 2 : 0);
    }

    @Override public void layout() {
        final float d = Dimens.padding;
        content.setBounds(x + d, y + d, Math.max(0, width - d * 2), Math.max(0, height - d * 2));
    }
}
