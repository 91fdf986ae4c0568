package blob.zl.a;

import blob.dv.Session;
import blob.json.JsonNode;
import blob.presets.PresetLoader;
import blob.presets.PresetReader;
import blob.recall.PresetRecall;
import blob.scenes.Scene;
import blob.scenes.SceneScope;

/**
 * Loads a routing preset into the session's mixer: the values it holds, by their path in the
 * mixer's data tree, as a scene holding only those; the routing presets page opens it as its reader.
 */
public final class RoutingEntry implements PresetRecall.Target, PresetReader {
    private final Session session;

    /** @param index the routing: 0 for the inputs */
    public RoutingEntry(Session session, int index) {
        this.session = session;
    }

    @Override
    public void restore(JsonNode data) {
        // The preset's values go through the default scene scope, so only the paths the data holds
        // change.
        new Scene.SceneTarget(session.mixer, SceneScope.defaults(session.mixer)).restore(data);
    }

    @Override
    public void load(JsonNode data, PresetLoader.Callback warn) {
        restore(data);
    }
}
