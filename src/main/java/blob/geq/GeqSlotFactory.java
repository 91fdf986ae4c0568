/*
 * Builds a GEQ slot's module and connects its state to device properties addressed by the slot
 * number. It creates two channels of 31 band gains with enable flags, two PEQ controls, and the
 * slot type property. The GEQ and PEQ views read paramGroups and geqControls when built, so both
 * arrays are filled before the type is bound and set.
 */
package blob.geq;

import blob.effects.chain.GeqChain;
import blob.claddress.ClAddressMap;
import blob.cldevice.ClDevice;
import blob.effect.EffectRack;
import blob.factory.PropertyFactory;
import blob.fx.FxModule;
import blob.fxcore.EffectModule;

public final class GeqSlotFactory extends PropertyFactory<EffectModule, ClDevice> {
    private final int index;
    private final int band;
    private final EffectRack<?> chain;
    private final ClAddressMap paramMap;

    /**
     * index = position of the slot in the rack
     * band = number of this GEQ slot
     * @param owner
     * @param chain
     * @param index
     * @param band
     */
    public GeqSlotFactory(final ClDevice owner, final GeqChain chain, final int index, final int band) {
        super(owner);
        // The address map is stored here, but build uses ClAddressMap's static methods.
        this.paramMap = owner.addressMap;
        this.chain = chain;
        this.index = index;
        this.band = band;
    }

    public final GeqModule build() {
        // context is the device inherited from PropertyFactory.
        final GeqModule module = new GeqModule(chain, index, band, context);
        // create effect params
        module.paramGroups = new FxModule.ParamGroup[2];
        for (int i = 0; i < module.paramGroups.length; i ++) {
            final FxModule.ParamGroup group = new FxModule.ParamGroup();
            group.enabled = boolProperty(ClAddressMap.geqEnabled(band, i), true);
            for (int j = 0; j < 31; j++) {
                // Each gain is addressed by slot, channel i and band j, and all of them use the
                // device's shared geqGain table.
                group.values.add(floatProperty(ClAddressMap.geqBand(band, i, j), context.tables.geqGain));
            }
            module.paramGroups[i] = group;
        }

        // Create PEQ controls
        module.geqControls = new GeqControl[2];
        for (int i = 0; i < module.geqControls.length; i++) {
            // channelSlotIndex = band * 2 + i. For example, slot 2 gets PEQ channels 4 and 5, so
            // each GEQ slot addresses its own pair without overlapping its neighbours.
            final int channelSlotIndex = (band << 1) + i;
            module.geqControls[i] = new GeqSourceFactory(context, channelSlotIndex).build();
        }
        module.typeProperty = intProperty(ClAddressMap.slotType(band), 0, null);
        // The listener is attached before setType runs, so later changes to the type follow the
        // property. The setType call applies the value the property holds now.
        module.typeProperty.addListener(module);
        module.setType(module.typeProperty.get());
        return module;
    }

}
