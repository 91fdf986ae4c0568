/*
 * Holds one preset's listing data (model, ids, name, time, scope and file name) and renders its
 * scope as readable text. PresetStore.buildInfo fills it from a stored file's meta, and
 * PresetSource.createInfo fills it for a preset that is being saved.
 */
package blob.presets;

import blob.json.JsonNode;
import blob.meta.ItemMeta;
import blob.modules.ModuleEntry;
import blob.modules.ModuleRegistry;
import blob.util.BitUtil;
import blob.util.Strings;

import java.util.ArrayList;
import java.util.List;

public final class PresetInfo implements ItemMeta, PresetSource {
    public String model;
    public int modelId;
    public String presetName;
    public long timestamp;
    /**
     * Module bit mask; -1 means every module, and it is also the value buildInfo uses when the
     * meta has no "scope" key.
     */
    public int scope;

    protected String fileName;

    @Override
    public String getPresetName() {
        return presetName;
    }

    @Override
    public JsonNode toConfig() {
        return null;
    }

    /**
     * Builds the label in up to two passes over ModuleRegistry.getModules(), skipping hidden
     * entries each time. For example, if every visible module matches the scope, the result is
     * "All". With no visible modules at all, size and matched are both 0, so the result is also
     * "All".
     */
    public String describeScope() {
        if (scope == -1) {
            return "All";
        }
        List<ModuleEntry> items = ModuleRegistry.getModules();
        // all 0x1c bits set: the scope is described as "Channel"
        boolean includeChannel = (scope & 0x1c) == 0x1c;

        List<String> channels = new ArrayList<>();
        int matched = 0;
        int size = 0;
        for (ModuleEntry item : items) {
            if (item.hidden) {
                continue;
            }

            size++;
            boolean matches = BitUtil.matches(scope, item.flags);
            // In channel mode, only modules whose flags do not also match 0x1c are listed after
            // "Channel".
            if (includeChannel && matches && !BitUtil.matches(0x1c, item.flags)) {
                channels.add(item.name);
            }

            if (matches) {
                matched++;
            }
        }

        // Full coverage wins over the channel form, even when the 0x1c bits are set.
        if (matched >= size) {
            return "All";
        }

        String out;

        if (includeChannel) {
            out = "Channel";
            if (!channels.isEmpty()) {
                out += ", " + Strings.join(", ", channels);
            }
            return out;

        }

        // Second pass: the plain form joins the names of all visible matching modules, in registry
        // order.
        List<String> names = new ArrayList<>();
        for (ModuleEntry item : items) {
            if (item.hidden) {
                continue;
            }

            boolean matches = BitUtil.matches(scope, item.flags);
            if (matches) {
                names.add(item.name);
            }
        }

        return Strings.join(", ", names);
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String s) {
        fileName = s;
    }

    /**
     * The uuid slot of the meta block holds the preset name.
     */
    @Override
    public String getUuid() {
        return presetName;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long l) {
        timestamp = l;
    }
}
