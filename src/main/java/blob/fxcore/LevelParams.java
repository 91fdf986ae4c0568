/*
 * Gives effect views a 0 to 100 % level control by passing the parameter and name on to
 * ParamFactory.
 */
package blob.fxcore;

import blob.fx.ParamFactory;
import blob.param.Param;

public final class LevelParams {
    private LevelParams() {
    }

    /**
     * A level from 0 to 100 %.
     */
    public static Param.Ranged level(EffectParam param, String name) {
        return ParamFactory.percentParam(param, name);
    }
}
