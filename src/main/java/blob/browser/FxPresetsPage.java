/*
 * Specialises the preset browser for FX presets, where the target is one FX rack chosen in a
 * Target choice instead of module scope toggles. The handler's selectedRack index, bound to that
 * choice, decides which rack section is captured when saving and which rack the reader writes to
 * when loading. The page accepts and matches every preset.
 */
package blob.browser;

import blob.app.AppContext;
import blob.controls.ChoiceButton;
import blob.data.Properties;
import blob.dv.Session;
import blob.fxpreset.FxPresetData;
import blob.mixer.Mixer;
import blob.modules.ModuleEntry;
import blob.presets.BasePreset;
import blob.presets.PresetReader;
import blob.property.Property;
import blob.state.AppState;
import blob.util.IndexedValue;
import blob.zi.a.RackEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset browser for FX presets.
 */
public final class FxPresetsPage
        extends PresetScope {
    /**
     * Constructs the FX preset browser.
     */
    public FxPresetsPage(
            final AppContext ac,
            final Mixer<?> mixer,
            final FxPreset presetData) {
        super(ac, mixer, presetData);
        final ChoiceButton rackChoice =
                new ChoiceButton(ac,
                        "Target");
        // Placed in the scope area, which is made visible here even though no scope toggles are
        // listed.
        scopeAdapter.addChild(rackChoice);
        scopeAdapter.setVisible(true);
        // create names for each rack.
        final int rackCount =
                new Session(mixer).rack.sections.length;
        final String rackNames[] =
                new String[rackCount];
        // Names are 1-based while the bound index is 0-based. With three sections the entries are
        // Rack 1 to Rack 3, and picking Rack 2 stores 1.
        for (int i = 0; i < rackCount; ++i)
            rackNames[i] =
                    "Rack " + (i + 1);
        // bind.
        rackChoice.bind(
                presetData.selectedRack,
                rackNames);
    }

    @Override
    public final boolean
    accepts(
            final IndexedValue
                    preset) {
        // accepts every preset.
        return true;
    }

    @Override
    protected final List<ModuleEntry> listScopes() {
        // No scope toggles exist for FX presets.
        return new ArrayList<>();
    }

    @Override
    public final boolean
    matches(Object instance) {
        return true;
    }

    /** loads FX presets into a rack. */
    public static final
    class FxPreset
            extends PresetHandler {
        // target fx rack.
        final Property<Integer>
                selectedRack =
                Properties.create(0);

        public FxPreset(
                final AppState state,
                final Mixer<?>
                        mixer) {
            super(state, mixer);
        }

        @Override
        protected final String getStateKey() {
            return "fx";
        }

        @Override
        protected final BasePreset
        createPresetData() {
            final FxPresetData result =
                    new FxPresetData(this.document);
            final int rackIndex =
                    selectedRack.get();
            // The same index picks both the section and its sectionList entry, so it must lie
            // within both.
            result.setSource(new Session((Mixer<?>) this.document).rack.sections[rackIndex],
                    new Session((Mixer<?>) this.document).rack.sectionList.get(rackIndex));
            return result;
        }

        @Override
        public final String getCacheKey() {
            return "f";
        }

        @Override
        public final String getTypeName() {
            return "FX Preset";
        }

        @Override
        protected final PresetReader
        createPresetRecord() {
            // Read when the reader is created, so a load goes to the rack selected at that moment.
            final int rackIndex =
                    selectedRack.get();
            return new RackEntry(
                    new Session((Mixer<?>) this.document), rackIndex);
        }
    }
}
