package blob.curve;

import blob.property.Property;
import blob.shape.CurveBuilder;
import blob.source.Source;

/**
 * Computes a curve of points over the input axis from curve parameters.
 */
public abstract class CurveProcessor {
    /** Points a curve has. */
    public static final int POINTS = 61;
    /**
     * Final and set once to an empty array, so getSources returns no axes.
     */
    private final Axes[] sources;

    /**
     * @param source the channel the curve belongs to; may be null
     */
    protected CurveProcessor(Source<?> source) {
        this.sources = new Axes[0];
    }

    /**
     * The axes the curve is drawn on; no creator gives any yet.
     */
    public final Axes[] getSources() {
        return sources;
    }

    /**
     * The curve of the parameters: one output value per input point of the builder's axis.
     */
    public final float[] compute(CurveParams params, boolean fast) {
        // Always POINTS (61) values; any point the processor does not write stays 0.
        float[] r = new float[POINTS];
        // A fresh builder on every call, writing from index 0; the boolean result is not passed on
        // to the caller.
        computeCurve(new CurveBuilder(), r, params, 0, fast);
        return r;
    }

    /**
     * Writes the curve into r; false when it could not be computed.
     */
    public abstract boolean computeCurve(CurveBuilder builder, float[] r, CurveParams params, int index, boolean fast);

    /**
     * The input (x) and output (y) values a curve is drawn between.
     */
    public interface Axes {
        Property<Float> getX();

        Property<Float> getY();
    }
}
