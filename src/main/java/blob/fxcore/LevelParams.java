package blob.fxcore;

import blob.param.Param;

public final class LevelParams {
    private LevelParams() {
    }

    /**
     * A level from 0 to 100 %.
     */
    public static Param.Ranged level(EffectParam param, String name) {
        return param.ranged(name, 0, 100, 0, 100, false, " %", 0, 1);
    }
}
