package blob.node;

import blob.geom.Vec2;

/**
 * A box that layouts place: widgets and the arrangements built from them. Coordinates are absolute, y grows
 * downwards.
 */
public abstract class LayoutNode {

    /**
     * Top-left corner in absolute coordinates; since y grows downwards, the box spans from y to y
     * + height.
     */
    public float x, y, width, height;

    /** Size the node asks for; 0 on an axis means it takes whatever it is given there. */
    public final Vec2 preferredSize = new Vec2(0, 0);

    /** Whether the node shares the space left over along an arrangement's axis. */
    public boolean flex;

    /**
     * The bounds are stored before layout() runs, so content is placed inside the new box and
     * never the old one.
     */
    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        layout();
    }

    /** Places the content inside the current bounds. */
    public void layout() {}

    public Vec2 getPreferredSize() {
        return preferredSize;
    }

    /** Finishes a builder; a node is its own result. */
    public LayoutNode build() {
        return this;
    }
}
