package blob.zm.e;

import blob.dv.Session;
import blob.json.JsonNode;
import blob.recall.PresetRecall;
import blob.scenes.SceneScope;

/**
 * First stage of loading a scene preset: hands the data read to the callback with a target that
 * takes every module of the mixer's scene.
 */
public final class SceneRequest implements PresetRecall.Target {
    private final Session session;
    private final SceneCallback callback;

    public SceneRequest(Session session, SceneCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void restore(JsonNode data) {
        // The target copies only globalScope from the mixer's defaults. Every other field of the
        // scope keeps what it held.
        callback.apply((scope, s) -> scope.globalScope = SceneScope.defaults(s.mixer).globalScope, data);
    }
}
