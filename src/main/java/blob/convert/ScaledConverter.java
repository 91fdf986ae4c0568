/*
 * Maps raw integers to values of a linear scale, factor raw units per step, clamped to the scale's
 * range both ways.
 */
package blob.convert;

import blob.param.Param;
import blob.scale.LinearScale;

/**
 * Raw values counting steps of a linear scale, factor raw values to a step.
 */
public final class ScaledConverter implements Param.Conversion {
    private final LinearScale scale;
    private final int factor;

    public ScaledConverter(LinearScale scale, int factor) {
        this.scale = scale;
        this.factor = factor;
    }

    @Override
    public String getName() {
        return scale.name;
    }

    @Override
    public float toValue(int raw) {
        return Math.min(scale.max, scale.min + raw * scale.step / factor);
    }

    @Override
    public int toRaw(float value) {
        final float v = Math.max(scale.min, Math.min(scale.max, value));
        // With min 0, step 0.5 and factor 2, raw 3 gives 0.75 and 0.75 gives raw 3 back.
        return Math.round((v - scale.min) / scale.step * factor);
    }
}
