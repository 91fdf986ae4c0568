package blob.geom;

/** Space around the four sides of a box. */
public final class Insets {

    public float left, right, top, bottom;

    public Insets() {}

    public Insets(float left, float right, float top, float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /** Adds the other insets to these. */
    public void combine(Insets o) {
        left += o.left;
        right += o.right;
        top += o.top;
        bottom += o.bottom;
    }
}
