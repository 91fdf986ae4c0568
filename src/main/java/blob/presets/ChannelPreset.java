package blob.presets;

import blob.channel.Channel;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.recall.PresetRecall;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of one channel as a preset, by the channel scopes.
 */
public final class ChannelPreset extends ScopedPreset {
    /**
     * Static and shared by every channel preset; copy-on-write, so modules can be added while
     * presets iterate.
     */
    private static final List<ModuleEntry> MODULES = new CopyOnWriteArrayList<>();
    private Channel channel;

    public ChannelPreset(Mixer<?> mixer) {
        super(mixer, new EventBridge());
    }

    /**
     * The modules a channel preset can hold, added by the mixer families.
     */
    public static List<ModuleEntry> scopes() {
        // The live list, not a copy, so anything added shows in every preset.
        return MODULES;
    }

    /**
     * Captures the channel's values of the modules in scope; toConfig adds the scope and the console meta.
     */
    public void capture(Channel channel, int scope) {
        this.channel = channel;
        // A fresh config on each capture, so values from an earlier scope don't linger.
        config = new JsonNode();
        // The cast holds because the constructor always hands the base a mixer.
        apply((Mixer<?>) host, scope);
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    protected List<ModuleEntry> getItems() {
        return MODULES;
    }

    /** The preset type, as the store files and lists it. */
    @Override
    public String getPresetName() {
        return "ch";
    }

    public static final class ChannelTarget implements PresetRecall.Target, PresetReader {
        private final Mixer<?> mixer;
        private final List<Channel> channels;
        private final int scope;

        public ChannelTarget(Mixer<?> mixer, List<Channel> channels, int scope) {
            this.mixer = mixer;
            this.channels = channels;
            this.scope = scope;
        }

        @Override
        public void restore(JsonNode data) {
            for (Channel channel : channels) {
                // A new preset for each channel restores the same data into that channel alone.
                ChannelPreset preset = new ChannelPreset(mixer);
                // Set directly because capture would replace the config with an empty one.
                preset.channel = channel;
                preset.setConfig(data);
                preset.restore(mixer, scope);
            }
        }

        @Override
        public void load(JsonNode data, PresetLoader.Callback warn) {
            restore(data);
        }
    }
}
