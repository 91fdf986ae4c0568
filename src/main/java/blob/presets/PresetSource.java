package blob.presets;

import blob.json.JsonNode;

/**
 *
 * Some kind of an item that can produce {@link PresetInfo} objects
 */
public interface PresetSource {
    /**
     * Timestamp is the creation time in epoch milliseconds, not the file's modification time.
     */
    default PresetInfo createInfo(String fileName) {
        PresetInfo info = new PresetInfo();
        info.fileName = fileName;
        info.timestamp = System.currentTimeMillis();
        info.presetName = getPresetName();
        return info;
    }
    String getPresetName();
    /**
     * Create a serializable instance of internal preset state
     *
     * @return {@link JsonNode}
     */
    JsonNode toConfig();
}
