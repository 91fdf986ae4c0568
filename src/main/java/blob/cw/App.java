package blob.cw;

import blob.app.AppContext;
import blob.core.AppCore;
import blob.dv.Session;
import blob.files.Directory;
import blob.presets.PresetManager;
import blob.storage.StorageLocator;

import java.io.File;

/**
 * The running app as the preset actions reach it: its presets, kept in the storage directory, and
 * the session with its mixer. The app sets its context when it starts.
 */
public final class App {
    public static AppContext context;

    private static AppCore core() {
        // Throws until the app has set context at start.
        return context.environment.getApp();
    }

    public static PresetManager presets() {
        File root = StorageLocator.rootDir;
        // A new manager on every call; with no storage root, its directory is null.
        return new PresetManager(core().presets, root == null ? null : new Directory(root));
    }

    /** The session of the mixer there now: one per mixer, so its show track keeps its place. */
    public static Session session() {
        // Read once into last, so the check and the return use the same value.
        final Session last = session;
        // Compared by identity: another mixer object gets a new session.
        if (last != null && last.mixer == core().mixer) return last;
        return session = new Session(core().mixer);
    }

    private static Session session;
}
