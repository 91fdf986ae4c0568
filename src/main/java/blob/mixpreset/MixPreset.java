/*
 * Captures and restores the sends of all channels to one mix, one JSON object per module (level,
 * on, pan), each keyed by channel number. The mix itself is never stored: capture and restore both
 * build parameter keys from the preset's mix field. A preset captured from one mix can therefore
 * be restored into any other. fill captures from the host mixer, and Reader restores into a
 * document.
 */
package blob.mixpreset;

import blob.adapter.Adapter;
import blob.document.Document;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.modules.ModuleHandler;
import blob.presets.EventBridge;
import blob.presets.PresetLoader;
import blob.presets.PresetReader;
import blob.presets.ScopedPreset;
import blob.property.Property;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sends of every channel to one mix as a preset, by the send scopes: kept by channel, so a
 * preset of one mix loads into another.
 */
public final class MixPreset extends ScopedPreset {
    /**
     * Each flag is a distinct bit selecting the module within a scope; the third argument is the
     * last segment of the send key, such as "lvl" in "ch.3.send.2.lvl".
     */
    private static final List<ModuleEntry> MODULES = List.of(entry("Level", 0x01, "lvl"), entry("On", 0x02, "on"), entry("Pan", 0x04, "pan"));
    private int mix;

    public MixPreset(Document<?> document) {
        super((Mixer<?>) document, new EventBridge());
    }

    public static List<ModuleEntry> scopes() {
        return MODULES;
    }

    /** Captures the sends to the mix of the modules in scope. */
    public void fill(int mix, int scope) {
        // The mix must be set before apply, because each Sends handler builds its key pattern from
        // it.
        this.mix = mix;
        // A fresh config, so each capture replaces the objects of any earlier fill.
        config = new JsonNode();
        apply((Mixer<?>) host, scope);
    }

    @Override
    protected List<ModuleEntry> getItems() {
        return MODULES;
    }

    @Override
    public String getPresetName() {
        return "mix";
    }

    private static ModuleEntry entry(String name, int flags, String value) {
        ModuleEntry entry = new ModuleEntry();
        entry.name = name;
        entry.flags = flags;
        entry.handlers = preset -> new Sends((MixPreset) preset, name, value);
        return entry;
    }

    /** Loads a preset into the mix. */
    public static final class Reader implements PresetReader {
        private final Document<?> document;
        private final int mix;
        private final int scope;

        public Reader(Document<?> document, int mix, int scope) {
            this.document = document;
            this.mix = mix;
            this.scope = scope;
        }

        @Override
        public void load(JsonNode data, PresetLoader.Callback warn) {
            MixPreset preset = new MixPreset(document);
            // Setting the reader's mix before restore sends the channel values to this mix,
            // whichever mix they were captured from.
            preset.mix = mix;
            preset.setConfig(data);
            preset.restore((Mixer<?>) document, scope);
        }
    }

    /** One value of the sends to the mix ("ch.3.send.<mix>.lvl"), kept under the channel's number. */
    private static final class Sends implements ModuleHandler {
        private final MixPreset preset;
        private final String name;
        private final String value;
        private JsonNode values;

        Sends(MixPreset preset, String name, String value) {
            this.preset = preset;
            this.name = name;
            this.value = value;
        }

        @Override
        public void load(JsonNode config) {
            values = config.getObject(name);
        }

        @Override
        public void apply(Adapter target) {
            // The new object is attached to the config before it is filled, so entries put
            // afterwards end up in the preset.
            values = new JsonNode();
            preset.config.putObject(name, values);
            Mixer<?> mixer = (Mixer<?>) preset.host;
            // With mix 2 and value "lvl", the key "ch.3.send.2.lvl" matches with group 1 = "3";
            // "ch.3.send.12.lvl" does not match, because matches() needs the whole key.
            Pattern key = Pattern.compile("ch\\.(\\d+)\\.send\\." + preset.mix + "\\." + value);
            for (String path : mixer.parameters.keys()) {
                Matcher m = key.matcher(path);
                // Keys that do not match give null and are skipped; matching values that are
                // neither Boolean nor Number are also skipped. Numbers are stored as floats under
                // the channel number.
                Object v = m.matches() ? mixer.parameters.getProperty(path, false).get() : null;
                if (v instanceof Boolean) values.put(m.group(1), (Boolean) v);
                else if (v instanceof Number) values.put(m.group(1), ((Number) v).floatValue());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void restore(Adapter target) {
            // Nothing to restore until load or apply has set values.
            if (values == null) return;
            Mixer<?> mixer = (Mixer<?>) preset.host;
            for (Map.Entry<String, JsonArray> e : values) {
                String path = "ch." + e.getKey() + ".send." + preset.mix + "." + value;
                Property<Object> property = mixer.parameters.getProperty(path, false);
                if (property == null) {
                    preset.warnings.add("'" + path + "' not available");
                    continue;
                }
                Object old = property.get();
                // The stored value is converted to the type the parameter holds now: for an
                // Integer parameter a stored 2.6 becomes 3; a missing entry gives false or 0.
                Object v = old instanceof Boolean ? (Object) values.getBoolean(e.getKey(), false)
                    : old instanceof Integer ? (Object) Math.round(values.getFloat(e.getKey(), 0)) : (Object) values.getFloat(e.getKey(), 0);
                preset.settings.set(property, v);
            }
        }
    }
}
