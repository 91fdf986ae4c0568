package blob.cldevice;

import blob.claddress.ClAddressMap;
import blob.mixer.Mixer;
import blob.model.ModelInfo;
import blob.peq.EqResponse;
import blob.property.Property;
import blob.settings.SettingsStore;
import blob.slot.SlotGroup;
import blob.table.ValueTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Mixer model of the CL console family, built by a slot group. The value tables of its
 * parameters and the response its PEQs are drawn with are not known to the program: they stay
 * empty, and the parameters hold plain values.
 */
public final class ClDevice extends Mixer<ClDevice> {
    public final ClAddressMap addressMap = new ClAddressMap();
    public final Tables tables = new Tables();
    public ValueTable frequencyTable;
    public ValueTable qTable;
    public EqResponse response;

    private final SettingsStore store = new SettingsStore() {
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

    /**
     * The value table of the key, null when there is none.
     */
    public ValueTable table(String key) {
        return tables.byKey.get(key);
    }

    @Override
    public SettingsStore getSettings() {
        return store;
    }

    @Override
    public ModelInfo getModelInfo() {
        final ModelInfo info = new ModelInfo();
        info.modelId = modelId;
        info.modelName = factory == null ? null : getModelName();
        return info;
    }

    public static final class Tables {
        public ValueTable geqGain;
        final Map<String, ValueTable> byKey = new HashMap<>();
    }
}
