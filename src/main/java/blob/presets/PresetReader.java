/*
 * Reads a library preset's JSON meta (by default the whole file, parsed through
 * PresetStore.readMeta) and loads preset data, reporting through a loader callback.
 */
package blob.presets;

import blob.json.JsonException;
import blob.json.JsonNode;
import blob.library.LibraryItem;
import blob.meta.ValidationException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public interface PresetReader {
    default JsonNode readMeta(LibraryItem<PresetInfo> item) throws IOException {
        return PresetStore.readMeta(item);
    }
    void load(JsonNode data, PresetLoader.Callback warn) throws ValidationException, JsonException, PresetException, TimeoutException;
}
