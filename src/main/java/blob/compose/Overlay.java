/*
 * Stacks nodes in one area; its preferred size is the largest width and largest height among them.
 */
package blob.compose;

import blob.geom.Vec2;
import blob.node.LayoutNode;

/** Nodes stacked over each other, all in the same bounds. */
public class Overlay extends LayoutNode {

    private final LayoutNode[] items;

    public Overlay(LayoutNode... items) {
        this.items = items;
    }

    @Override public Vec2 getPreferredSize() {
        // Reset so an earlier result does not carry over; no nodes gives 0 by 0.
        preferredSize.set(0, 0);
        for (LayoutNode n : items) {
            final Vec2 p = n.getPreferredSize();
            preferredSize.set(Math.max(preferredSize.x, p.x), Math.max(preferredSize.y, p.y));
        }
        return preferredSize;
    }

    @Override public void layout() {
        for (LayoutNode n : items) n.setBounds(x, y, width, height);
    }
}
