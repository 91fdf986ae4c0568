package blob.layout;

import blob.compose.Arrangement;

/** Nodes one after another along the axis (0 down, 1 across), each at its preferred length. */
public class BoxLayout extends Arrangement {
    /**
     * The axis and spacing go to Arrangement unchanged.
     */
    public BoxLayout(int axis, float spacing) {
        super(axis, spacing);
    }
}
