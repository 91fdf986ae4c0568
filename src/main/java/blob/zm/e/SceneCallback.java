package blob.zm.e;

import blob.json.JsonNode;
import blob.presets.PresetListener;
import blob.zm.SceneTarget;

/**
 * Told of a scene preset read for loading: it has the target fill in the scope and loads the
 * scene's data.
 */
public interface SceneCallback extends PresetListener {
    /**
     * mediaState is the scene preset's data as read; the target decides which of it is loaded.
     */
    void apply(SceneTarget target, JsonNode mediaState);
}
