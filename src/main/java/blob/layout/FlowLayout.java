package blob.layout;

import blob.compose.Arrangement;
import blob.geom.Vec2;
import blob.node.LayoutNode;

import java.util.ArrayList;
import java.util.List;

/** Nodes side by side at their preferred size, flowing into further rows within the width. */
public final class FlowLayout extends Arrangement {
    private final List<LayoutNode> nodes = new ArrayList<>();

    public FlowLayout(int spacing) {
        super(1, spacing);
        // wrap lets the arrangement start further rows when the width runs out.
        wrap = true;
    }

    @Override public void add(LayoutNode item) {
        // Kept here as well, so the rows can be measured after a layout.
        nodes.add(item);
        super.add(item);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** As high as the rows within the width make it. */
    @Override public Vec2 getPreferredSize() {
        final float w = width, h = height;
        setBounds(x, y, w, 0);
        float bottom = 0;
        // The bottom of the lowest node, measured from y, is the height the rows need.
        for (LayoutNode n : nodes) bottom = Math.max(bottom, n.y + n.height - y);
        // Restores the height, so measuring leaves the bounds as they were.
        setBounds(x, y, w, h);
        return preferredSize.set(w, bottom);
    }
}
