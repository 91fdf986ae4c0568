package blob.model;

/**
 * What a value can be: its range, how it maps to 0..1 and back, how it is written and in which
 * unit.
 */
public abstract class ValueModel {
    /** The lowest and the highest value. */
    public final float[] range;

    protected ValueModel(float[] range) {
        // The array is kept as passed, so changes to it show here.
        this.range = range;
    }

    public float getMinimum() {
        // range[0] is the lowest value, so the array needs at least one element.
        return range[0];
    }

    public abstract float toNormalized(float value);

    public abstract float fromNormalized(float normalized);

    public abstract String format(float value);

    public abstract String formatShort(float value);

    public abstract String getUnit();
}
