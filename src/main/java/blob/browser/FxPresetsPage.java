package blob.browser;

import blob.app.AppContext;
import blob.choice.ChoiceField;
import blob.choice.DropdownField;
import blob.data.Properties;
import blob.engine.Engine;
import blob.files.FileEntry;
import blob.fxpreset.FxPresetData;
import blob.item.Item;
import blob.library.LibraryItem;
import blob.mixer.Mixer;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetReader;
import blob.property.Property;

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
        final ChoiceField rackChoice =
                new DropdownField(ac,
                        "Target");
        scopeAdapter.addChild(rackChoice);
        // The scope adapter is shown so the Target dropdown is visible.
        scopeAdapter.setVisible(true);
        // create names for each rack.
        final int rackCount =
                mixer.fxRacks.count();
        final Item rackNames[] =
                new Item[rackCount];
        // Names are 1-based while selectedRack holds a 0-based index. Index 0 is shown as "Rack
        // 1".
        for (int i = 0; i < rackCount; ++i)
            rackNames[i] =
                    Item.named("Rack " + (i + 1));
        // bind.
        rackChoice.bind(
                presetData.selectedRack,
                rackNames);
    }

    @Override
    public final boolean
    accepts(
            final Item<LibraryItem<PresetInfo>>
                    preset) {
        // accepts every preset.
        return true;
    }

    @Override
    protected final List<FileEntry> refresh() {
        // Returns an empty list.
        return new ArrayList<>();
    }

    @Override
    public final boolean
    matches(Object instance) {
        Item
                channelInstance =
                (Item) instance;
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
                final Engine engine,
                final Mixer<?>
                        mixer) {
            super(engine, mixer);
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
            // Must be below the rack count. Otherwise racks[rackIndex] throws
            // ArrayIndexOutOfBoundsException.
            final int rackIndex =
                    selectedRack.get();
            result.setSource(this.document.fxRacks.racks[rackIndex],
                    this.document.fxRacks.rackTypes.get(rackIndex));
            return result;
        }

        @Override
        public final String getExtension() {
            return "f";
        }

        @Override
        public final String getDisplayName() {
            return "FX Preset";
        }

        @Override
        protected final PresetReader
        createPresetRecord() {
            final int rackIndex =
                    selectedRack.get();
            return new FxPresetData.Reader(
                    this.document, rackIndex);
        }
    }
}
