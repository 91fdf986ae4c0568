package blob.dmmodel;

import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.dmmixer.Mixer;

/**
 * The DM series: the models of the MixerDescriptor table, listed once per model name (product
 * ids 0 and 2); ids 1 and 3, the same models with fewer slots and inputs, are made by id. It has
 * no transport; its mixers are used offline.
 */
public final class DmDevice extends ConsoleDefinition {
    public DmDevice() {
        name = "DM";
        // Ids are tried in order, and a name already listed is skipped. Each name therefore keeps
        // its first id, which is 0 or 2 as the class describes.
        for (int id = 0; id < 4; id++) {
            String model = new MixerDescriptor(new ConsoleModel(null, id)).getModelName();
            if (models.stream().noneMatch(listed -> listed.name.equals(model)))
                models.add(new ConsoleModel(model, id));
        }
    }

    @Override
    public Mixer createMixer(Device device, int modelId) {
        ConsoleModel model = new ConsoleModel(null, modelId);
        // An id the table has no name for is refused before any Mixer is built.
        if (new MixerDescriptor(model).getModelName() == null)
            throw new IllegalArgumentException("No model " + modelId);
        return new Mixer(this, model);
    }
}
