package blob.layout;

import blob.node.LayoutNode;

/** A node at the top and one at the bottom, each at its preferred height, and the centre between them. */
public final class BorderLayout extends LayoutNode {

    private final float gap;

    private LayoutNode top, bottom;

    public LayoutNode center;

    public BorderLayout(float gap) {
        this.gap = gap;
    }

    public void setTop(LayoutNode top) {
        this.top = top;
    }

    public void setBottom(LayoutNode bottom) {
        this.bottom = bottom;
    }

    @Override public void layout() {
        float cy = y, ch = height;
        if (top != null) {
            final float h = top.getPreferredSize().y;
            // The top and bottom always span the full width, whatever width they prefer.
            top.setBounds(x, y, width, h);
            cy += h + gap;
            ch -= h + gap;
        }
        if (bottom != null) {
            final float h = bottom.getPreferredSize().y;
            // y grows downward here, so the bottom starts at y + height - h.
            bottom.setBounds(x, y + height - h, width, h);
            ch -= h + gap;
        }
        // Clamped so the centre never gets a negative height when the top and bottom fill the
        // space.
        if (center != null) center.setBounds(x, cy, width, Math.max(0, ch));
    }

}
