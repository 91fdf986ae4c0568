package blob.routingpreset;

import blob.document.Document;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.EventBridge;
import blob.presets.ScopedPreset;
import blob.scopes.GlobalScopes;

import java.util.List;

/**
 * The input routing of a mixer as a preset: the sources of its routes ("Routing." values other
 * than the outputs), held as a scene's mixer module holds them, so RoutingEntry loads it back.
 */
public final class InputRoutingData extends ScopedPreset {
    public InputRoutingData(Document<?> document) {
        // The document must be a Mixer, or this cast throws ClassCastException.
        super((Mixer<?>) document, new EventBridge());
    }

    /**
     * Captures the routing of the inputs; route 0 is all of them, as RoutingEntry loads it.
     */
    public void setInput(int route) {
        config = new JsonNode();
        // Captures every module as a scene does (-1 sets every scope bit), then trims each module
        // to its routing paths.
        apply((Mixer<?>) host, -1);
        for (ModuleEntry module : getItems()) {
            JsonNode values = config.getObject(module.name);
            // Keeps only paths under "Routing." other than "Routing.Output.": "Routing.X.3.grp"
            // stays and "Routing.Output.3.grp" goes. Modules with no values are left as they are.
            if (values != null)
                values.getValues().keySet().removeIf(path -> !path.startsWith("Routing.") || path.startsWith("Routing.Output."));
        }
    }

    @Override
    protected List<ModuleEntry> getItems() {
        return GlobalScopes.list();
    }

    /** The preset type, as the store files and lists it. */
    @Override
    public String getPresetName() {
        return "inRouting";
    }
}
