package blob.scenes;

import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.EventBridge;
import blob.presets.ScopedPreset;
import blob.recall.PresetRecall;
import blob.scopes.GlobalScopes;

import java.util.List;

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
        public void restore(JsonNode data) {
            Scene scene = new Scene(mixer);
            scene.setConfig(data);
            scene.restore(mixer, scope.globalScope);
        }
    }
}
