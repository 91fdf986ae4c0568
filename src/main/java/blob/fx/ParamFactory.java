/*
 * Static helpers that wrap one raw effect parameter in a control with a fixed display range, raw
 * range, unit and step. Sharing them keeps feedback, ratio, mix, percent, LPF and delay controls
 * identical across the effect parameter blocks.
 */
package blob.fx;

import blob.convert.ScaledConverter;
import blob.fxcore.EffectParam;
import blob.param.Param;
import blob.property.Property;
import blob.scale.LinearScale;

public final class ParamFactory {
    public static Param.Ranged lpfParam(final EffectParam param) {
        // Shows 50–16500 Hz over raw 0–101. It is the only helper here that passes true for that
        // flag.
        return param.ranged("LPF", 50, 16500, 0, 101, true, " Hz", 0, 1);
    }

    public static Param.Ranged mixParam(final EffectParam param, final String name) {
        return param.ranged(name, 0, 10, 0, 10, false, "", 0, 0.5f);
    }

    public static Property<Float> delayTimeParam(final EffectParam param, final String name, final float max) {
        // max sets the top of the linear millisecond scale. For example, Delay->Rev passes 1000
        // and Early Ref. passes 500.
        return param.bind(new ScaledConverter(new LinearScale(0f, max, 1.f, " ms", 1, name, 0f), 1));
    }

    public static Param.Ranged feedbackParam(EffectParam param, String name) {
        // Shows ±99 % over raw 0–198, so raw 99 means no feedback.
        return param.ranged(name, -99, 99, 0, 198, false, " %", 0, 0.5f);
    }

    public static Param.Ranged ratioParam(EffectParam param, String name) {
        // Shows 0.1–1 over raw 0–9, so raw 0 displays 0.1. The low ratio below spans 0.1–2.4 over
        // raw 0–23.
        return param.ranged(name, 0.1f, 1, 0, 9, false, "", 1, 0.5f);
    }

    public static Param.Ranged lowRatioParam(final EffectParam param) {
        return param.ranged("Low Ratio", 0.1f,2.4f, 0, 23, false, "", 1, 0.5f);
    }

    public static Param.Ranged percentParam(EffectParam param, String name) {
        return param.ranged(name, 0, 100, 0, 100, false, " %", 0, 0.5f);
    }
}
