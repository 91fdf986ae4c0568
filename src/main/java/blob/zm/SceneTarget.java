package blob.zm;

import blob.dv.Session;
import blob.scenes.SceneScope;

/**
 * Decides what of a scene preset is loaded into the session, by filling in the scope.
 */
public interface SceneTarget {
    /**
     * Called with a scope still to be filled; the scene data is loaded only through what it sets.
     */
    void apply(SceneScope scope, Session session);
}
