package blob.console;

import blob.choice.Choice;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.mixer.Mixer;
import blob.json.JsonNode;
import blob.model.Model;
import blob.module.PanelModule;
import blob.network.AbstractConnection;
import blob.slot.SlotGroup;
import blob.version.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * A console family as a mixer series: its models (variants), its slot groups by firmware, its
 * connection and its channel model.
 */
public abstract class ConsoleType extends ConsoleDefinition {
    /** What the slot groups of this type share. */
    protected final ConsoleContext owner = new ConsoleContext(this);

    /**
     * Sets the inherited series name, which the base class's UnsupportedOperationException
     * messages use.
     */
    protected ConsoleType(String name) {
        this.name = name;
    }

    public abstract int getSlotCount();

    public abstract int getParamCount();

    public abstract String getKey();

    public abstract boolean isStereoOnly();

    /**
     * The family's connection for the given connection settings.
     */
    public abstract AbstractConnection createConnection(JsonNode settings, PanelModule module);

    public abstract SlotGroup[] createSlots(int slotIndex);

    /**
     * The firmware version named by a device's version string.
     */
    public abstract Version parseVersion(String version);

    public abstract List<ConsoleVariant> getOptions();

    public abstract Choice<String>[] getParams();

    public abstract Model createModel();

    @Override
    public List<ConsoleModel> getModels() {
        // A new list on each call, built from the options; the inherited models field is not used.
        return new ArrayList<>(getOptions());
    }

    /**
     * The mixer model of the first slot group.
     */
    @Override
    public Mixer<?> createMixer(Device device, int modelId) {
        // Only the first group of slot 0 makes the device, so createSlots(0) must return at least
        // one group.
        Mixer<?> mixer = createSlots(0)[0].createDevice();
        // These are set after the device is made, so they overwrite whatever it set for them.
        mixer.factory = this;
        mixer.modelId = modelId;
        return mixer;
    }

    @Override
    public AbstractConnection createConnection(JsonNode settings) {
        // no panel module: the connection is made from the settings alone
        return createConnection(settings, null);
    }
}
