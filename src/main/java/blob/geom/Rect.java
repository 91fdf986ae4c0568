package blob.geom;

/** An axis-aligned rectangle; y grows downwards. */
public final class Rect {

    public float x, y, width, height;

    public Rect() {}

    public Rect(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public Rect set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public boolean contains(float px, float py) {
        // Half-open like Box: a point at x + width or y + height is outside.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public float right() {
        return x + width;
    }

    /** The far edge in y, which grows downwards. */
    public float bottom() {
        return y + height;
    }

    public float centerX() {
        return x + width / 2;
    }

    public float centerY() {
        return y + height / 2;
    }

    /** Turns a negative width or height into a positive one over the same area. */
    public void normalize() {
        // Example: x 10 and width -4 become x 6 and width 4, still covering 6 to 10.
        if (width < 0) { x += width; width = -width; }
        if (height < 0) { y += height; height = -height; }
    }

    public boolean intersects(Rect r) {
        // Strict comparisons, so rectangles that only share an edge do not intersect.
        return x < r.x + r.width && r.x < x + width && y < r.y + r.height && r.y < y + height;
    }
}
