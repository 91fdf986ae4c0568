package blob.cldevice;

import blob.mixer.Mixer;
import blob.model.ModelInfo;
import blob.property.Property;
import blob.settings.SettingsStore;
import blob.slot.SlotGroup;

/**
 * Mixer model of the CL console family, built by a slot group.
 */
public final class ClDevice extends Mixer<Void> {
    private final SettingsStore settings = new SettingsStore() {
        @Override
        public void prepare() {
        }

        @Override
        public <T> void set(Property<T> property, T value) {
            property.set(value, ClDevice.this);
        }
    };

    public ClDevice(SlotGroup slots) {
    }

    @Override
    public SettingsStore getSettings() {
        return settings;
    }

    @Override
    public ModelInfo getModelInfo() {
        final ModelInfo info = new ModelInfo();
        info.modelId = modelId;
        info.modelName = factory == null ? null : getModelName();
        return info;
    }
}
