package blob.curve;

import blob.scales.Scale;
/**
 * A scale over the values min to max.
 */
public abstract class RangeScale implements Scale {
    public final float min;
    public final float max;

    public RangeScale(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float clamp(float value) {
        // Assumes min <= max; with min above max, every value comes back as min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The value moved into the range.
     */
    public float snap(float value) {
        return clamp(value);
    }
}
