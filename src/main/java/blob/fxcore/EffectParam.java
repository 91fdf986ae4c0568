package blob.fxcore;

import blob.choice.ChoiceParam;
import blob.param.Param;
import blob.property.Property;

/**
 * One raw parameter of an effect module, from which the views make their controls.
 */
public final class EffectParam {
    public final Property<Integer> raw;

    public EffectParam(Property<Integer> raw) {
        this.raw = raw;
    }

    /**
     * Raw values rawMin to rawMax shown as min to max, evenly or (log) on a logarithmic scale.
     *
     * @param unit     shown after the value
     * @param decimals decimals shown
     * @param def      the default, 0 to 1 of the range
     */
    public Param.Ranged ranged(String name, float min, float max, int rawMin, int rawMax, boolean log,
            String unit, int decimals, float def) {
        return bind(new Param.Conversion() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public float toValue(int raw) {
                // Raw is clamped first; rawMin 0, rawMax 101 and raw 50 give t of about 0.495.
                final float t = (Math.max(rawMin, Math.min(rawMax, raw)) - rawMin) / (float) (rawMax - rawMin);
                // The log scale needs min and max above zero; 50 to 16500 at t 0.5 gives about
                // 908.
                return log ? (float) (min * Math.pow(max / min, t)) : min + t * (max - min);
            }

            @Override
            public int toRaw(float value) {
                final float v = Math.max(min, Math.min(max, value));
                // Reverses toValue; the value is clamped first, so out-of-range input lands on
                // rawMin or rawMax.
                final double t = log ? Math.log(v / min) / Math.log(max / min) : (v - min) / (max - min);
                return rawMin + (int) Math.round(t * (rawMax - rawMin));
            }
        });
    }

    public Param.Ranged bind(Param.Conversion conversion) {
        return new Param.Ranged(conversion.getName(), raw, conversion);
    }

    /**
     * On while the raw value is onValue; off writes 0.
     */
    public Param<Boolean> toggle(String name, int onValue) {
        return new Param<Boolean>(name, raw) {
            @Override
            protected Boolean toValue(int raw) {
                // Any raw value other than onValue reads as off.
                return raw == onValue;
            }

            @Override
            protected int toRaw(Boolean value) {
                return value ? onValue : 0;
            }
        };
    }

    /**
     * The position of the choice whose id is the raw value (-1 for none).
     */
    public Param<Integer> bindChoices(ChoiceParam choices) {
        return new Param<Integer>(choices.label, raw) {
            @Override
            protected Integer toValue(int raw) {
                for (int i = 0; i < choices.choices.length; i++)
                    if (choices.choices[i].id == raw)
                        return i;
                // A raw id that no choice has reads as -1.
                return -1;
            }

            @Override
            protected int toRaw(Integer value) {
                // value must be a position in choices; -1 is not accepted.
                return choices.choices[value].id;
            }
        };
    }
}
