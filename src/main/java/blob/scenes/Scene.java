/*
 * Captures the whole mixer state as a scene preset, covering every module the registry lists, and
 * recalls it. SceneTarget.restore first restores the scene's global modules by the scope's bits.
 * Then, for each channel mapping, it takes the values stored under the source channel's prefix
 * from each channel-preset module. It restores those values onto the destination channel with the
 * mapping's own scope.
 */
package blob.scenes;

import blob.channel.Channel;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.ChannelPreset;
import blob.presets.EventBridge;
import blob.presets.PresetException;
import blob.presets.ScopedPreset;
import blob.recall.PresetRecall;
import blob.scopes.GlobalScopes;

import lombok.SneakyThrows;

import java.util.List;
import java.util.Map;

/**
 * The whole mixer state as a preset, by the global scopes.
 */
public final class Scene extends ScopedPreset {
    public Scene(Mixer<?> mixer) {
        super(mixer, new EventBridge());
    }

    /**
     * Captures the mixer's values of every module.
     */
    public void capture() {
        // Starting from an empty config leaves nothing from an earlier capture or setConfig.
        config = new JsonNode();
        apply((Mixer<?>) host, -1);
    }

    @Override
    protected List<ModuleEntry> getItems() {
        return GlobalScopes.list();
    }

    @Override
    public String getPresetName() {
        return "scene";
    }

    public static final class SceneTarget implements PresetRecall.Target {
        private final Mixer<?> mixer;
        private final SceneScope scope;

        public SceneTarget(Mixer<?> mixer, SceneScope scope) {
            this.mixer = mixer;
            this.scope = scope;
        }

        @Override
        @SneakyThrows
        public void restore(JsonNode data) {
            Scene scene = new Scene(mixer);
            scene.setConfig(data);
            scene.restore(mixer, scope.globalScope);
            // Each mapping recalls the scene's values of channel src onto channel dest.
            for (SceneScope.ChannelMapping mapping : scope.channelScopes) {
                Channel[] channels = mixer.config.channels.channels;
                // A destination outside the mixer's channels stops the recall with a
                // PresetException, after the global part and earlier mappings have already been
                // applied.
                if (mapping.dest < 0 || mapping.dest >= channels.length)
                    throw new PresetException(List.of("No channel " + mapping.dest), List.of());
                JsonNode part = new JsonNode();
                // The trailing dot keeps ch.1. from matching ch.12.; a key such as ch.3.gain for
                // src 3 becomes gain, the form a single-channel restore takes.
                String prefix = "ch." + mapping.src + ".";
                for (ModuleEntry module : ChannelPreset.scopes()) {
                    JsonNode own = new JsonNode();
                    JsonNode values = data.getObject(module.name);
                    if (values != null)
                        for (Map.Entry<String, JsonArray> value : values)
                            if (value.getKey().startsWith(prefix))
                                own.put(value.getKey().substring(prefix.length()), value.getValue());
                    // Each channel module gets an entry, even an empty one.
                    part.putObject(module.name, own);
                }
                new ChannelPreset.ChannelTarget(mixer, List.of(channels[mapping.dest]), mapping.scope).restore(part);
            }
        }
    }
}
