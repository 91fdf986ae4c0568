package blob.fxpreset;

import blob.document.Document;
import blob.effect.EffectView;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.EventBridge;
import blob.presets.ScopedPreset;
import blob.property.Property;
import blob.scopes.GlobalScopes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One module of an effect rack as a preset: the mixer's values that the controls of its running
 * effect are bound to, held as a scene's mixer module holds them, so RackEntry loads it back.
 */
public final class FxPresetData extends ScopedPreset {
    public FxPresetData(Document<?> document) {
        super((Mixer<?>) document, new EventBridge());
    }

    /**
     * Captures the values of the module's controls, as the effect type running in it shows them.
     */
    public void setSource(Object module, EffectView<?> type) {
        // Only paths bound to a control of the running effect type are kept; every other value is
        // dropped below.
        Set<String> keys = new HashSet<>();
        for (Property<?> binding : type.root.getBindings())
            keys.add(binding.getKey());
        config = new JsonNode();
        // Fills config with the mixer's values for every scope; the loop below then trims each
        // module's object.
        apply((Mixer<?>) host, -1);
        for (ModuleEntry entry : getItems()) {
            JsonNode values = config.getObject(entry.name);
            // A scope with no object in config is skipped, not created empty.
            if (values != null)
                values.getValues().keySet().removeIf(path -> !keys.contains(path));
        }
    }

    @Override
    protected List<ModuleEntry> getItems() {
        return GlobalScopes.list();
    }

    /** The preset type, as the store files and lists it. */
    @Override
    public String getPresetName() {
        return "fx";
    }
}
