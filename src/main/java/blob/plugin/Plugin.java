package blob.plugin;

import blob.binding.Binding;
import blob.channel.Channel;
import blob.channel.ChannelType;
import blob.consoles.ConsoleDefinition;
import blob.core.AbstractEngine;
import blob.device.Device;
import blob.device.DeviceInfo;
import blob.files.FileCodec;
import blob.json.JsonNode;
import blob.layout.ChannelLayout;
import blob.mixer.Mixer;
import blob.mixer.Profile;
import blob.network.AbstractConnection;
import blob.options.Option;
import blob.plan.Plan;
import blob.protocol.ProtocolConfig;
import blob.services.ServiceContext;
import blob.source.Source;
import blob.source.SourceFactory;
import blob.version.Version;

import java.util.List;

/**
 * A mixer series served by a plugin: its models are the plugin's descriptors, its connections the
 * plugin's handlers and its mixer model comes from the engine of the plugin's profile.
 */
public abstract class Plugin extends ConsoleDefinition {

    protected PluginHost host;

    /**
     * The connection made last; the session of the device it reports tells it of timeouts and
     * closes.
     */
    private AbstractConnection connection;

    protected Plugin(String name) {
        this.name = name;
        // Calls the abstract getDescriptors from the constructor, so a subclass's version runs
        // before the subclass's own fields are set and must not rely on them.
        models.addAll(getDescriptors());
    }

    public abstract int getMaxRetries();

    public abstract int getTimeout();

    public abstract AbstractConnection createHandler(JsonNode dest, ServiceContext info);

    public abstract Profile[] createProfiles(int flowId);

    public abstract Version parseName(String name);

    public abstract List<Descriptor> getDescriptors();

    public abstract Option<String>[] getEmptyList();

    public abstract FileCodec createCodec();

    @Override
    public abstract String getName();

    /**
     * The name of the model with the id, or null.
     */
    public String getModelName(int id) {
        // Asks getDescriptors again on every lookup; the first model with the id wins, and no
        // match gives null.
        for (Descriptor model : getDescriptors())
            if (model.id == id)
                return model.name;
        return null;
    }

    @Override
    public AbstractConnection createConnection(JsonNode settings) {
        // Kept so createMixer can hand it to the device's protocol; each call replaces the one
        // made before.
        return connection = createHandler(settings, new ServiceContext());
    }

    /**
     * The model's engine, started: the plan of each input source names a parameter of the mixer,
     * and each input is a channel. With a device, its session asks the mixer for the parameters'
     * values; offline (no device) the model has no session.
     */
    @Override
    public Mixer<?> createMixer(Device device, int modelId) {
        // Only the first profile's engine is used; an empty array throws.
        AbstractEngine<?> engine = createProfiles(modelId)[0].createEngine();
        engine.start(null);
        Mixer<Object> mixer = new Mixer<Object>() {
        };
        mixer.factory = this;
        mixer.modelId = modelId;
        // A null device casts to null, which leaves the mixer offline.
        mixer.deviceInfo = (DeviceInfo) device;
        SourceFactory<?> sources = engine.createFactory(new ServiceContext());
        ChannelType inputs = engine.settings.inputs;
        Channel[] channels = new Channel[inputs.count];
        for (int i = 0; i < channels.length; i++) {
            Source<?> source = sources.createSource(inputs);
            source.index = i;
            // Only the lookup of each step's target matters; the returned values are dropped.
            for (Plan.Step step : source.createTask().createPlan().steps)
                mixer.parameters.get(step.target, 0);
            channels[i] = new Channel(i, null);
        }
        mixer.config.channels = new ChannelLayout(channels, new Binding[0]);
        // Uses the connection createConnection made last, which is null if none was made yet.
        if (device != null)
            mixer.deviceInfo.protocol.init(new ProtocolConfig(mixer, connection));
        return mixer;
    }
}
