package blob.format;

import blob.param.Param;
import blob.scale.StepScale;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw values 0 to maxRaw counting the values of runs of steps: the first run from its start to its
 * end, each later run from one step past its start to its end.
 */
public final class SteppedFormat implements Param.Conversion {
    private final float[] values;
    private final String name;

    /**
     * @param unit     shown after the value
     * @param decimals decimals shown
     * @param maxRaw   the last raw value
     */
    public SteppedFormat(StepScale.Range[] ranges, String unit, int decimals, String name, int maxRaw) {
        this.name = name;
        final List<Float> list = new ArrayList<>();
        for (int r = 0; r < ranges.length; r++) {
            final StepScale.Range range = ranges[r];
            // Rounded so float error cannot drop the last step; 0 to 1 by 0.1 gives 10 steps.
            final int steps = Math.round((range.end - range.start) / range.step);
            // Later runs skip their start, which the previous run ends on; runs 0 to 1 by 0.5 and
            // 1 to 3 by 1 give 0, 0.5, 1, 2, 3.
            for (int i = r == 0 ? 0 : 1; i <= steps; i++)
                list.add(range.start + i * range.step);
        }
        // Capped at maxRaw + 1 values; extra run values are dropped.
        values = new float[Math.min(list.size(), maxRaw + 1)];
        for (int i = 0; i < values.length; i++)
            values[i] = list.get(i);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float toValue(int raw) {
        // Out-of-range raw values clamp to the first or last value.
        return values[Math.max(0, Math.min(values.length - 1, raw))];
    }

    @Override
    public int toRaw(float value) {
        // The nearest value wins; on a tie the lower raw value stays, since only a strictly closer
        // one replaces it.
        int best = 0;
        for (int i = 1; i < values.length; i++)
            if (Math.abs(values[i] - value) < Math.abs(values[best] - value))
                best = i;
        return best;
    }
}
