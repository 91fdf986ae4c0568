package blob.mixer;

import blob.adapter.Adapter;
import blob.binding.Binding;
import blob.bus.Bus;
import blob.config.MixerConfig;
import blob.connection.ConnectionEvents;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.DeviceInfo;
import blob.layout.ChannelLayout;
import blob.model.ModelInfo;
import blob.params.PropertyGroup;
import blob.pipeline.PipelineHost;
import blob.property.Property;
import blob.settings.SettingsStore;
import blob.util.IndexedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A connected or offline mixer: its series and model, its device, its session, its parameters and
 * its channels, as configured now (config) and as the model defines them (definition).
 */
public abstract class Mixer<T> extends PipelineHost<T> implements Adapter {
    public ConsoleDefinition factory;
    public int modelId;
    /** The name of the saved settings last loaded or saved for the mixer. */
    public final Property<String> name = new Property<>("");
    public DeviceInfo deviceInfo;
    public MixerConnection<T> connection;
    public final Parameters parameters = new Parameters();
    public final Setup config = new Setup();
    public final Setup definition = new Setup();
    /** The mixes, by their place (each a binding's id); the buses that mixes go to, by the same place. */
    public Binding[] mixes = new Binding[0];
    public final List<IndexedValue<Bus>> buses = new ArrayList<>();
    /** The bus layout of the model. */
    public MixerConfig settings;
    private final PropertyGroup propertyGroup = new PropertyGroup();
    /**
     * Package-private; outside code reaches it through MixerConnection.events().
     */
    final ConnectionEvents events = new ConnectionEvents();

    /**
     * The parameters read and written with the mixer's patch.
     */
    public PropertyGroup propertyGroup() {
        return propertyGroup;
    }

    /**
     * Sets each value with the mixer as its source.
     */
    @Override
    public SettingsStore getSettings() {
        // A new store on every call; prepare does nothing, and every set names the mixer as its
        // source.
        return new SettingsStore() {
            @Override
            public void prepare() {
            }

            @Override
            public <V> void set(Property<V> property, V value) {
                property.set(value, Mixer.this);
            }
        };
    }

    @Override
    public ModelInfo getModelInfo() {
        ModelInfo info = new ModelInfo();
        // The name is looked up on every call and is null when unknown.
        info.modelName = getModelName();
        info.modelId = modelId;
        return info;
    }

    public String getModelName() {
        // Null without a factory or when no model has modelId; the first match wins.
        if (factory == null) return null;
        for (ConsoleModel model : factory.getModels())
            if (model.id == modelId)
                return model.name;
        return null;
    }

    /** The mix at the place; null for none. */
    public Binding getMix(int index) {
        // A negative or too large place gives null instead of throwing.
        return index >= 0 && index < mixes.length ? mixes[index] : null;
    }

    public static final class Setup {
        public ChannelLayout channels;
    }
}
