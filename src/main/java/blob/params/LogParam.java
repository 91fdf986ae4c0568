package blob.params;

import blob.math.MathUtil;
import blob.range.ValueRange;
import blob.steps.Step;

/**
 * Values from min to max on a logarithmic scale, in a number of equal steps of that scale.
 */
public final class LogParam implements ValueRange {
    public final float min;
    public final float max;
    public final String name;
    private final float steps;
    private final String unit;
    private final int decimals;

    /**
     * @param steps    the steps from min to max
     * @param unit     shown after the value
     * @param decimals decimals shown
     * @param def      the default, normalized
     */
    public LogParam(float min, float max, float steps, String unit, int decimals, String name, float def) {
        this.min = min;
        this.max = max;
        this.steps = steps;
        this.unit = unit;
        this.decimals = decimals;
        this.name = name;
    }

    @Override
    public float valueToNormalized(float value) {
        // Logarithmic position: for 20..20000, a value of 200 gives log 10 / log 1000 = 1/3. min
        // and max must both be above 0 for the logarithm.
        return MathUtil.clamp((float) (Math.log(value / min) / Math.log(max / min)));
    }

    @Override
    public float normalizedToValue(float normalized) {
        // The inverse: 0.5 over 20..20000 gives 20 × √1000, about 632.
        return (float) (min * Math.pow(max / min, MathUtil.clamp(normalized)));
    }

    @Override
    public float normalizedToDisplay(float normalized) {
        // Values are shown on their own scale.
        return normalizedToValue(normalized);
    }

    @Override
    public float displayToNormalized(float display) {
        return valueToNormalized(display);
    }

    @Override
    public float snap(float normalized) {
        // Rounds on the normalized scale, so the steps are equal ratios of value: 3 steps over
        // 20..20000 land on 20, 200, 2000 and 20000.
        return Math.round(MathUtil.clamp(normalized) * steps) / steps;
    }

    @Override
    public String format(float normalized) {
        // The format is built from decimals: 2 decimals give "%.2f" followed by the unit.
        return String.format("%." + decimals + "f%s", normalizedToDisplay(normalized), unit);
    }

    @Override
    public Step[] getSteps() {
        // No list of steps, since the range is continuous.
        return null;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }
}
