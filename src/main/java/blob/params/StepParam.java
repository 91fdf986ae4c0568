package blob.params;

import blob.math.Search;
import blob.range.ValueRange;
import blob.steps.Step;
import blob.text.Formats;

/**
 * A parameter that takes one of a list of values, spread evenly over 0..1; a value off the list
 * goes to the nearest one.
 */
public class StepParam implements ValueRange {
    public final float[] values;
    /** The number of steps between the first and the last value. */
    public final float steps;
    public final String name;
    private final String unit;

    public StepParam(float[] values, String unit, String name) {
        this.values = values;
        // Needs at least two values. With one, steps is 0, and normalize and snap divide 0 by 0.
        this.steps = values.length - 1;
        this.unit = unit;
        this.name = name;
    }

    /** The indexes 0..count-1 of a list of choices. */
    public static StepParam indexes(int count, String name) {
        // For a count of 3, the values 0, 1 and 2 sit at positions 0, 0.5 and 1.
        float[] places = new float[count];
        for (int i = 0; i < count; i++) places[i] = i;
        return new StepParam(places, "", name);
    }

    public float normalize(float v) {
        // The nearest entry's index, spread over 0..1: with 5 values, index 3 gives 0.75.
        return Search.nearestIndex(values, v) / steps;
    }

    /** The value at the normalized position, rounded to the nearest step. */
    public final float valueAt(float x) {
        // Clamped, then rounded to a step: with 5 values, 0.6 gives index round(2.4) = 2.
        return values[Math.round(Math.max(0f, Math.min(1f, x)) * steps)];
    }

    @Override
    public String format(float x) {
        // The unit follows the number directly; no space is added.
        return Formats.format(valueAt(x), 1, false) + unit;
    }

    @Override
    public final float valueToNormalized(float value) {
        return normalize(value);
    }

    @Override
    public final float normalizedToValue(float normalized) {
        return valueAt(normalized);
    }

    @Override
    public final float normalizedToDisplay(float normalized) {
        return valueAt(normalized);
    }

    @Override
    public final float displayToNormalized(float display) {
        return normalize(display);
    }

    @Override
    public final float snap(float normalized) {
        // The same rounding as valueAt, returned as a position.
        return Math.round(Math.max(0f, Math.min(1f, normalized)) * steps) / steps;
    }

    @Override
    public final Step[] getSteps() {
        // A new array on each call, one step per value, in list order.
        Step[] result = new Step[values.length];
        for (int i = 0; i < values.length; i++) result[i] = new Step(values[i]);
        return result;
    }

    @Override
    public final boolean isContinuous() {
        return false;
    }
}
