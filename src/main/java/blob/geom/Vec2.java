/*
 * A mutable pair of floats for a point or size; both setters return the same instance, so calls
 * can chain.
 */
package blob.geom;

/** A point or size: two floats. */
public final class Vec2 {

    public float x, y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 other) {
        this(other.x, other.y);
    }

    public Vec2 set(Vec2 other) {
        return set(other.x, other.y);
    }

    public boolean matches(Vec2 other) {
        // Compares floats exactly, so values reached by different arithmetic may not match.
        return x == other.x && y == other.y;
    }

    public Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
