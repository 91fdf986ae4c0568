package blob.presets;

import blob.files.Directory;
import blob.json.Json;
import blob.json.JsonNode;
import blob.library.LibraryItem;
import blob.preset.StatusInfo;
import blob.recall.PresetRecall;
import blob.task.UiTask;

import blob.errors.ConfigException;
import blob.json.JsonException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Loads stored presets into their targets: the presets store in the library, the recall of the
 * app.
 */
public final class PresetManager {
    private final PresetRecall recall;
    private final Directory library;

    public PresetManager(PresetRecall recall, Directory library) {
        this.recall = recall;
        this.library = library;
    }

    /** The presets store; fails while the app has no library. */
    public PresetStore getStore() throws IOException {
        // Fails before the store is asked for.
        if (library == null) throw new IOException("No library");
        return PresetStore.getInstance(library);
    }

    /** Reads the preset and recalls it into the target; a preset that can't be read is reported. */
    public void load(Request request) {
        JsonNode data;
        try {
            // Only IOException is caught here; any other failure from the parse propagates to the
            // caller.
            data = new Json().parse(request.item.file);
        } catch (IOException e) {
            // A file that can't be read is reported to the listener, not thrown, and the recall
            // never runs.
            request.listener.onAdded(new StatusInfo("Preset not loaded", e.getMessage()));
            return;
        }
        load(request.store, request.target, request.item, data, request.listener);
    }

    /** Recalls preset data already read into the target. */
    public void load(PresetStore store, PresetRecall.Target target, LibraryItem<PresetInfo> item, JsonNode data, PresetListener listener) {
        // Each load gets a new recall context.
        recall.recall(recall.newContext(), target, item, data, listener);
    }

    /**
     * Reads the preset and loads it through the reader, on the recall's queue; the listener, a page
     * of the window, is told on the render thread.
     */
    public void open(PresetStore store, PresetReader reader, LibraryItem<PresetInfo> item, PresetListener listener) {
        // Each listener call is wrapped in a UiTask, so it reaches the page on the render thread
        // whatever thread the recall tells it from.
        load(new Request(store, new ReaderTarget(reader), item, new PresetListener() {
            @Override
            public void onChanged() {
                new UiTask(listener::onChanged).execute();
            }

            @Override
            public void onScopeChanged(int scope) {
                // The scope is captured now and passed on when the task runs.
                new UiTask(() -> listener.onScopeChanged(scope)).execute();
            }

            @Override
            public void onAdded(StatusInfo entry) {
                new UiTask(() -> listener.onAdded(entry)).execute();
            }

            @Override
            public void onRemoved(StatusInfo entry) {
                new UiTask(() -> listener.onRemoved(entry)).execute();
            }
        }));
    }

    /**
     * Lets a PresetReader be recalled like any other target.
     */
    private static final class ReaderTarget implements PresetRecall.Target {
        private final PresetReader reader;

        ReaderTarget(PresetReader reader) {
            this.reader = reader;
        }

        @Override
        public void restore(JsonNode data) {
            try {
                // The callback has nothing to implement, so whatever the reader reports goes
                // nowhere.
                reader.load(data, new PresetLoader.Callback() {
                });
            } catch (JsonException | TimeoutException e) {
                // Read and timeout errors go up as ConfigException carrying the same message; the
                // original exception is not passed along.
                throw new ConfigException(e.getMessage());
            }
        }
    }

    /** One preset to load: from the store, into the target, told to the listener. */
    public static final class Request {
        /**
         * Package-private; read by load.
         */
        final PresetStore store;
        final PresetRecall.Target target;
        final LibraryItem<PresetInfo> item;
        final PresetListener listener;

        public Request(PresetStore store, PresetRecall.Target target, LibraryItem<PresetInfo> item, PresetListener listener) {
            this.store = store;
            this.target = target;
            this.item = item;
            this.listener = listener;
        }
    }
}
