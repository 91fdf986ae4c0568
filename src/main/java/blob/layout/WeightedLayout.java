/*
 * Collects nodes and weights in two parallel lists and, on build, hands them pairwise to a new
 * Arrangement on the same axis with the spacing current then.
 */
package blob.layout;

import blob.compose.Arrangement;
import blob.geom.Vec2;
import blob.node.LayoutNode;

import java.util.ArrayList;
import java.util.List;

/** Nodes along an axis (0 down, 1 across), each given its weight's share of the length. */
public final class WeightedLayout {
    private final int axis;
    public float spacing;
    private final List<LayoutNode> nodes = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();

    public WeightedLayout(int axis) {
        this.axis = axis;
    }

    public void add(LayoutNode node, float weight) {
        nodes.add(node);
        weights.add(weight);
    }

    /** Adds the node with space before and after it along the axis. */
    public void addPadded(LayoutNode node, float weight, float before, float after) {
        add(new LayoutNode() {
            @Override public Vec2 getPreferredSize() {
                return node.getPreferredSize();
            }

            @Override public void layout() {
                // Example on axis 1: a slot 100 wide with before 10 and after 20 gives the node
                // x+10 and width 70; a slot narrower than 30 gives width 0.
                if (axis == 1) node.setBounds(x + before, y, Math.max(0, width - before - after), height);
                else node.setBounds(x, y + before, width, Math.max(0, height - before - after));
            }
        }, weight);
    }

    public LayoutNode build() {
        final Arrangement row = new Arrangement(axis, spacing);
        // Spacing is read here, so a change to it after build does not reach the row.
        for (int i = 0; i < nodes.size(); i++) row.add(nodes.get(i), weights.get(i));
        return row;
    }
}
