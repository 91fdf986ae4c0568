package blob.compose;

import blob.geom.Vec2;
import blob.node.LayoutNode;

/** Holds a node at its preferred size, centred; on an axis without a preference the node fills the box. */
public class Box extends LayoutNode {

    private final LayoutNode content;

    public Box(LayoutNode content) {
        this.content = content;
    }

    @Override public Vec2 getPreferredSize() {
        final Vec2 p = content.getPreferredSize();
        return preferredSize.set(p.x, p.y);
    }

    @Override public void layout() {
        final Vec2 p = content.getPreferredSize();
        // A preference of 0 or less on an axis fills it; a larger one is capped at the box. Width
        // 100, preferred 40 gives w 40 at x + 30.
        final float w = p.x > 0 ? Math.min(p.x, width) : width, h = p.y > 0 ? Math.min(p.y, height) : height;
        content.setBounds(x + (width - w) * 0.5f, y + (height - h) * 0.5f, w, h);
    }
}
