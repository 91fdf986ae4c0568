package blob.shape;

/**
 * Static curves of dynamics processors: each writes, for input levels spaced evenly from MIN to 0
 * dB over the array, the gain change in dB the processor applies at that level.
 */
public final class CurveBuilder {
    public static final float MIN = -60f;

    private static float input(float[] r, int k) {
        // The level of entry k runs evenly from -60 to 0; with 5 entries: -60, -45, -30, -15, 0.
        // An array of one entry gets 0.
        return r.length < 2 ? 0f : MIN - MIN * k / (r.length - 1);
    }

    /**
     * A compressor: no change below the threshold, above it the level rises by 1/ratio; over the
     * knee width the change blends in quadratically.
     *
     * @param depth the threshold as a positive number of dB below 0
     */
    public void dynamics(float ratio, float depth, float knee, float[] r, double scale) {
        float threshold = -depth;
        // The change per dB over the threshold: ratio 4 gives -0.75; a ratio of 0 gives no change.
        float slope = ratio == 0f ? 0f : 1f / ratio - 1f;
        for (int k = 0; k < r.length; k++) {
            float over = input(r, k) - threshold;
            float change;
            // Inside the knee the change rises from 0 at threshold - knee/2 to slope * knee/2 at
            // threshold + knee/2, where it meets the straight part.
            if (knee > 0f && Math.abs(over) <= knee / 2f)
                change = slope * (over + knee / 2f) * (over + knee / 2f) / (2f * knee);
            else
                change = over > 0f ? slope * over : 0f;
            // scale multiplies the result in dB.
            r[k] = (float) (change * scale);
        }
    }

    /** A gate: the levels below -depth are cut by depth, the others pass. */
    public void gate(float depth, float[] r, float scale) {
        // A step at -depth: depth 20 gives -20 times scale below -20 dB, and 0 elsewhere.
        for (int k = 0; k < r.length; k++)
            r[k] = input(r, k) < -depth ? -depth * scale : 0f;
    }

    /** An expander: the levels below 0 dB fall by ratio - 1 dB per dB. */
    public void expand(float ratio, float[] r, float scale) {
        // 0 at 0 dB; ratio 2 gives -60 at -60 dB, before scale.
        for (int k = 0; k < r.length; k++)
            r[k] = input(r, k) * (ratio - 1f) * scale;
    }

    /** Raises the levels above the threshold by up to gain dB, reached with the shape's exponent. */
    public void boost(float gain, float threshold, float shape, float[] r) {
        bend(gain, threshold, shape, r);
    }

    /** Lowers the levels above the threshold by up to gain dB, reached with the shape's exponent. */
    public void cut(float gain, float threshold, float shape, float[] r) {
        // The same curve as boost with the gain negated.
        bend(-gain, threshold, shape, r);
    }

    private static void bend(float gain, float threshold, float shape, float[] r) {
        for (int k = 0; k < r.length; k++) {
            float over = input(r, k) - threshold;
            // Full gain is reached 60 dB over the threshold. With threshold -40 and shape 1, -10
            // dB gets half the gain; levels at or below the threshold get 0.
            r[k] = over <= 0f ? 0f : gain * (float) Math.pow(Math.min(1f, over / -MIN), shape);
        }
    }
}
