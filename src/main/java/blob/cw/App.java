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
        return context.environment.getApp();
    }

    static PresetManager presets() {
        File root = StorageLocator.rootDir;
        return new PresetManager(core().presets, root == null ? null : new Directory(root));
    }

    public static Session session() {
        return new Session(core().mixer);
    }
}
