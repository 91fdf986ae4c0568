package blob.state;

import blob.presets.PresetStore;
import blob.property.Property;
import blob.storage.FileStore;
import blob.storage.StorageProvider;

/**
 * The app's connection state, with why the last connection failed or ended (null when it did
 * not); a change is a new AppState.
 */
public class AppState {
    public final AppMode mode;
    public final ConnectionPhase phase;
    public final String error;
    /** The scopes the preset pages show, as a bit mask; the same in every state. */
    public static final Property<Integer> scopeFilter = new Property<>(-1);
    /** The presets of the data directory. */
    public static final Presets presets = new Presets();
    /**
     * Static, so every state shares one store of temporary files.
     */
    public static final FileStore files = new FileStore();
    /** The mix the user works on, by its place among the mixer's mixes. */
    public static final MixSelection mixSelection = new MixSelection();

    public AppState(AppMode mode, ConnectionPhase phase) {
        // A state with no error, as when nothing failed.
        this(mode, phase, null);
    }

    public AppState(AppMode mode, ConnectionPhase phase, String error) {
        this.mode = mode;
        this.phase = phase;
        this.error = error;
    }

    public static final class MixSelection {
        /**
         * Starts at 0, the first of the mixer's mixes.
         */
        private final Property<Integer> current = new Property<>(0);

        public Property<Integer> current() {
            return current;
        }
    }

    public static final class Presets {
        public PresetStore store() {
            // The store is asked for on each call rather than kept in this object.
            return PresetStore.getInstance(StorageProvider.get().getLibrary());
        }
    }
}
