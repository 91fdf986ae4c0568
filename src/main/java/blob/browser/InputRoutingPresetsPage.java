/*
 * Specialises the preset browser for input routing presets, with no scope toggles. The nested
 * handler is tied to one route index given at construction. That index is used both when capturing
 * preset data for saving and when building the reader that loads a preset, so each handler saves
 * from and loads into the same input.
 */
package blob.browser;

import blob.app.AppContext;
import blob.dv.Session;
import blob.library.LibraryItem;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetReader;
import blob.routingpreset.InputRoutingData;
import blob.state.AppState;
import blob.zl.a.RoutingEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Preset browser for input routing presets.
 */
public final class InputRoutingPresetsPage
        extends PresetScope {
    /**
     * Constructs the input routing preset browser.
     */
    public InputRoutingPresetsPage(
            final AppContext ac,
            final Mixer<?> mixer,
            final InputRoutingPreset presetData) {
        super(ac, mixer, presetData);
    }

    @Override
    protected final List<ModuleEntry> listScopes() {
        return new ArrayList<>();
    }

    /** handles input routing presets. */
    public static final
    class InputRoutingPreset
            extends PresetHandler {
        // routing index used for the preset.
        protected final int routeIndex;

        @Override
        protected final String getStateKey() {
            return "inRouting";
        }

        public InputRoutingPreset(
                final AppState state,
                final Mixer<?> mixer,
                final int routeIndex) {
            super(state, mixer);
            // Fixed for the handler's lifetime. A different input needs a new handler.
            this.routeIndex = routeIndex;
        }

        @Override
        public final String getCacheKey() {
            return "ir";
        }

        @Override
        public final String getTypeName() {
            return "Input routing preset";
        }

        @Override
        public final LibraryItem<PresetInfo>
        createItem(
                LibraryItem<PresetInfo> parent,
                String name)
                throws IOException {
            // Captures the current routing of routeIndex and stores it through the preset store
            // under the given name.
            final BasePreset newPreset =
                    createPresetData();
            // store the preset.
            this.presetStore.savePreset(
                    newPreset, name, null);
            return null;
        }

        @Override
        protected final PresetReader
        createPresetRecord() {
            // Loading writes into routeIndex of a fresh session over the mixer.
            return new RoutingEntry(
                    new Session((Mixer<?>) this.document), this.routeIndex);
        }

        @Override
        protected final BasePreset
        createPresetData() {
            final InputRoutingData result =
                    new InputRoutingData(this.document);
            // Saving reads from the same route index that loading targets.
            result.setInput(this.routeIndex);
            return result;
        }
    }
}
