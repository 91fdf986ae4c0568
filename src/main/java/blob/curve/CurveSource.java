package blob.curve;

import blob.range.ValueRange;

/**
 * Something drawn as a curve over an input (x) and an output (y) axis.
 */
public interface CurveSource {
    /**
     * The bounds of the input and output axes the curve is drawn in.
     */
    ValueRange getXRange();

    ValueRange getYRange();
}
