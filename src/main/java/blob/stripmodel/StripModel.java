package blob.stripmodel;

import blob.bus.Bus;
import blob.mixermodel.MixerModel;
import blob.strip.Strip;

/**
 * A strip of the key-addressed mixer model.
 */
public final class StripModel extends Strip<MixerModel> {
    /**
     * Adds nothing to Strip but fixes its model type to MixerModel.
     */
    public StripModel(Bus bus, int index) {
        super(bus, index);
    }
}
