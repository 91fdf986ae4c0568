package blob.dmmodel;

import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.dmmixer.Mixer;

/**
 * The DM series: the models of the MixerDescriptor table (product ids 0..3). It has no
 * transport; its mixers are used offline.
 */
public final class DmDevice extends ConsoleDefinition {
    public DmDevice() {
        name = "DM";
        for (int id = 0; id < 4; id++) {
            models.add(new ConsoleModel(new MixerDescriptor(new ConsoleModel(null, id)).getModelName(), id));
        }
    }

    @Override
    public Mixer createMixer(Device device, int modelId) {
        for (ConsoleModel model : models) {
            if (model.id == modelId) return new Mixer(this, model);
        }
        throw new IllegalArgumentException("No model " + modelId);
    }
}
