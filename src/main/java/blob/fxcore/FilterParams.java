package blob.fxcore;

import blob.param.Param;

/**
 * Cut filter frequencies, on the 102-step scale of the LPF.
 */
public final class FilterParams {
    private FilterParams() {
    }

    public static Param.Ranged lowCut(EffectParam param) {
        // Raw 0 to 101 are the 102 steps; low cut defaults to the bottom, 50 Hz.
        return param.ranged("Low Cut", 50, 16500, 0, 101, true, " Hz", 0, 0);
    }

    public static Param.Ranged highCut(EffectParam param) {
        // High cut defaults to the top, 16500 Hz.
        return param.ranged("High Cut", 50, 16500, 0, 101, true, " Hz", 0, 1);
    }
}
