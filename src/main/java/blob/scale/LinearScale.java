/*
 * Maps values linearly between min and max to 0..1 and back, and snaps to whole steps counted from
 * min. Display values are the stored values unchanged.
 */
package blob.scale;

import blob.math.MathUtil;
import blob.range.ValueRange;
import blob.steps.Step;

/**
 * Values from min to max in equal steps, shown as they are with their unit.
 */
public final class LinearScale implements ValueRange {
    public final float min;
    public final float max;
    public final float step;
    public final String name;
    private final String unit;
    private final int decimals;

    /**
     * @param unit     shown after the value
     * @param decimals decimals shown
     * @param def      the default value
     */
    public LinearScale(float min, float max, float step, String unit, int decimals, String name, float def) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.name = name;
        this.unit = unit;
        this.decimals = decimals;
    }

    @Override
    public float valueToNormalized(float value) {
        // Example: with min -10 and max 10, value 5 gives 15 / 20 = 0.75 before clamping.
        return MathUtil.clamp((value - min) / (max - min));
    }

    @Override
    public float normalizedToValue(float normalized) {
        return min + MathUtil.clamp(normalized) * (max - min);
    }

    @Override
    public float normalizedToDisplay(float normalized) {
        return normalizedToValue(normalized);
    }

    @Override
    public float displayToNormalized(float display) {
        return valueToNormalized(display);
    }

    @Override
    public float snap(float normalized) {
        // Counts whole steps from min, rounds, then converts back. Example: with min 0, max 10 and
        // step 0.5, normalized 0.33 is value 3.3, which is 6.6 steps, rounded to 7, giving value
        // 3.5 and normalized 0.35.
        return valueToNormalized(min + Math.round((normalizedToValue(normalized) - min) / step) * step);
    }

    @Override
    public String format(float normalized) {
        // decimals goes into the format pattern, so 2 decimals with unit dB print 3.50dB.
        return String.format("%." + decimals + "f%s", normalizedToDisplay(normalized), unit);
    }

    @Override
    public Step[] getSteps() {
        return null;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }
}
