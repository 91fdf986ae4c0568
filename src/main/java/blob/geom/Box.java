package blob.geom;

/** A rectangle given by two corners: x1, y1 top left and x2, y2 bottom right (y grows downwards). */
public final class Box {

    public final float x1, y1, x2, y2;

    public Box(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public boolean contains(float x, float y) {
        // Half-open: the left and top edges are inside, the right and bottom edges are not.
        return x >= x1 && x < x2 && y >= y1 && y < y2;
    }
}
