package blob.zi.a;

import blob.dv.Session;
import blob.errors.ConfigException;
import blob.json.JsonNode;
import blob.presets.PresetLoader;
import blob.presets.PresetReader;
import blob.recall.PresetRecall;
import blob.scenes.Scene;
import blob.scenes.SceneScope;

/**
 * Loads an effect preset into a rack of the session's mixer; a mixer without that rack refuses it.
 * The FX presets page opens it as its reader.
 */
public final class RackEntry implements PresetRecall.Target, PresetReader {
    private final Session session;
    private final int rack;

    public RackEntry(Session session, int rack) {
        this.session = session;
        this.rack = rack;
    }

    @Override
    public void restore(JsonNode data) {
        // The check runs before anything is restored, so a mixer without the rack receives none of
        // the preset. The message counts racks from 1: rack 0 reads "rack 1".
        if (session.rack == null || rack < 0 || rack >= session.rack.sections.length)
            throw new ConfigException("No effect rack " + (rack + 1) + " on this mixer");
        // Restored with the mixer's default scene scope; rack only decides whether the load is
        // refused.
        new Scene.SceneTarget(session.mixer, SceneScope.defaults(session.mixer)).restore(data);
    }

    @Override
    public void load(JsonNode data, PresetLoader.Callback warn) {
        // The warn callback is never used; loading is exactly restore.
        restore(data);
    }
}
