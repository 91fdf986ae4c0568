package blob.compose;

import blob.geom.Vec2;
import blob.node.LayoutNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes one after another along an axis, each filling the other axis. A node gets its preferred length;
 * flexible nodes and nodes without a preferred length share what is left.
 */
public class Arrangement extends LayoutNode {

    /** 0 lays out top to bottom, 1 left to right. */
    private final int axis;

    private final float spacing;

    /** Whether the nodes keep their preferred size and flow into further rows when a row is full. */
    public boolean wrap;

    private final List<LayoutNode> items = new ArrayList<>();

    /** Each node's share of the whole length; 0 for a node sized as described above. */
    private final List<Float> weights = new ArrayList<>();

    public Arrangement(int axis, float spacing) {
        this.axis = axis;
        this.spacing = spacing;
    }

    public void add(LayoutNode item) {
        add(item, 0);
    }

    public void add(LayoutNode item, float weight) {
        items.add(item);
        weights.add(weight);
    }

    @Override public Arrangement build() {
        return this;
    }

    @Override public Vec2 getPreferredSize() {
        // n nodes have n - 1 gaps; the max keeps an empty arrangement at zero.
        float along = spacing * Math.max(0, items.size() - 1), across = 0;
        for (LayoutNode n : items) {
            final Vec2 p = n.getPreferredSize();
            along += axis == 0 ? p.y : p.x;
            across = Math.max(across, axis == 0 ? p.x : p.y);
        }
        return axis == 0 ? preferredSize.set(across, along) : preferredSize.set(along, across);
    }

    @Override public void layout() {
        if (wrap) {
            flow();
            return;
        }
        float fixed = spacing * Math.max(0, items.size() - 1);
        int shares = 0;
        final float[] lengths = new float[items.size()];
        // Weights adding up to more than one are shares of the whole: 1 and 1 take half each.
        float total = 0;
        for (float w : weights) total += w;
        // Weights up to one in total are used as given: 0.25 takes a quarter. Weights 1 and 1
        // total 2, so scale is 0.5.
        final float scale = total > 1 ? 1 / total : 1;
        for (int i = 0; i < lengths.length; i++) {
            final LayoutNode n = items.get(i);
            final Vec2 p = n.getPreferredSize();
            // A weight wins over flex; a flexible node gets 0 and so a share, others their
            // preferred length along the axis.
            lengths[i] = weights.get(i) > 0 ? weights.get(i) * scale * (axis == 0 ? height : width) : n.flex ? 0 : axis == 0 ? p.y : p.x;
            // A node whose preferred length is 0 also takes a share.
            if (lengths[i] > 0) fixed += lengths[i];
            else shares++;
        }
        // Clamped at zero when fixed lengths overrun: height 100, fixed 70, 2 shares gives 15
        // each.
        final float share = shares == 0 ? 0 : Math.max(0, ((axis == 0 ? height : width) - fixed) / shares);
        float pos = axis == 0 ? y : x;
        for (int i = 0; i < lengths.length; i++) {
            final float len = lengths[i] > 0 ? lengths[i] : share;
            if (axis == 0) items.get(i).setBounds(x, pos, width, len);
            else items.get(i).setBounds(pos, y, len, height);
            pos += len + spacing;
        }
    }

    /**
     * Flow always fills rows left to right and then down, whatever the axis; each row is as tall
     * as its tallest node.
     */
    private void flow() {
        float px = x, py = y, row = 0;
        for (LayoutNode n : items) {
            final Vec2 p = n.getPreferredSize();
            // px > x keeps the first node of a row on it, so a node wider than the row gets a row
            // of its own.
            if (px > x && px + p.x > x + width) {
                px = x;
                py += row + spacing;
                row = 0;
            }
            n.setBounds(px, py, p.x, p.y);
            px += p.x + spacing;
            row = Math.max(row, p.y);
        }
    }
}
