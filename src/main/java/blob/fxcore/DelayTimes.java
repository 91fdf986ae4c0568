package blob.fxcore;

import blob.fx.ParamFactory;
import blob.property.Property;

public final class DelayTimes {
    private DelayTimes() {
    }

    /**
     * A delay time from 0 to max ms.
     */
    public static Property<Float> create(EffectParam param, String name, float max) {
        // Only passes through; ParamFactory sets the scale and the shown values.
        return ParamFactory.delayTimeParam(param, name, max);
    }
}
