package blob.zm.e;

import blob.dv.Session;
import blob.json.JsonNode;
import blob.recall.PresetRecall;
import blob.scenes.Scene;
import blob.scenes.SceneScope;

/**
 * Second stage of loading a scene preset: the scene's data into the session's mixer, by the scope.
 */
public final class SceneLoad implements PresetRecall.Target {
    private final Session session;
    private final SceneScope scope;

    /**
     * scope is used as given, after the target has filled it in.
     */
    public SceneLoad(Session session, SceneScope scope) {
        this.session = session;
        this.scope = scope;
    }

    @Override
    public void restore(JsonNode data) {
        // A new scene target is built on every restore, so each load sees the scope's current
        // fields.
        new Scene.SceneTarget(session.mixer, scope).restore(data);
    }
}
