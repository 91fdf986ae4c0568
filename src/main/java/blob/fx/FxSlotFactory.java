package blob.fx;

import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.effects.chain.GeqChain;
import blob.factory.PropertyFactory;
import blob.fxcore.EffectModule;
import blob.fxcore.EffectParam;

/**
 * Builds the effect module of an FX slot of the CL rack: its raw params and its type.
 */
public final class FxSlotFactory extends PropertyFactory<EffectModule, ClDevice> {
    /** Raw params of an effect slot: the views read params 0 to 16. */
    private static final int PARAMS = 17;
    private final GeqChain rack;
    private final int index;
    private final int module;

    /**
     * @param index  position of the slot in the rack
     * @param module number of this FX slot
     */
    public FxSlotFactory(final ClDevice owner, final GeqChain rack, final int index, final int module) {
        super(owner);
        this.rack = rack;
        this.index = index;
        this.module = module;
    }

    public FxModule build() {
        final FxModule effect = new FxModule(rack, index, module, context);
        // Params are made before the type is set, since the view built for the type reads them.
        effect.params = new EffectParam[PARAMS];
        for (int i = 0; i < PARAMS; i++)
            effect.params[i] = new EffectParam(intProperty(ClAddressMap.fxParam(module, i), 0, null));
        effect.typeProperty = intProperty(ClAddressMap.fxType(module), 0, null);
        // From here on every change of the type on the mixer rebuilds the view.
        effect.typeProperty.addListener(effect);
        // Set once by hand so the view matches the current type without waiting for a change.
        effect.setType(effect.typeProperty.get());
        return effect;
    }
}
