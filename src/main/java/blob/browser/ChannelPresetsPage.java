package blob.browser;

import blob.app.AppContext;
import blob.chpreset.ChannelPresetEntry;
import blob.chpreset.ChannelPresets;
import blob.data.Properties;
import blob.engine.Engine;
import blob.files.FileEntry;
import blob.item.Item;
import blob.layer.Layer;
import blob.library.LibraryItem;
import blob.menu.Menu;
import blob.mixer.Mixer;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetReader;
import blob.property.Property;
import blob.select.LayerSelectPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Preset browser for channel presets.
 */
public final class ChannelPresetsPage
        extends PresetScope {
    /**
     * Same handler that is passed to super. It is kept to call setChannels before a batch load.
     */
    private final ChannelPreset data;

    /**
     * Constructs the channel preset browser.
     */
    public ChannelPresetsPage(
            final AppContext ac,
            final Mixer<?> mixer,
            final ChannelPreset presetData) {
        super(ac, mixer, presetData);
        this.data = presetData;
        this.setTitle("Channel presets");
    }

    @Override
    public final Menu
    buildItemMenu(final Item<LibraryItem<PresetInfo>>
              entry) {
        final Menu menu =
                super.buildItemMenu(entry);
        // append custom commands.
        if (!entry.getValue().isFolder())
            menu.sections.get(0).addItem(10, "Batch Load",
                    "layers", 0);
        return menu;
    }

    @Override
    protected final List<FileEntry> refresh() {
        final List<ChannelPresetEntry>
                allItems =
                ChannelPresets.listAll();
        final List
                allowedItems =
                new ArrayList<>();
        // skip directories.
        for (final ChannelPresetEntry baseItem :
                allItems) {
            if (!baseItem.isDirectory)
                allowedItems.add(
                        baseItem);
        }
        return allowedItems;
    }

    @Override
    public final void onItemAction(
            final int id,
            final LibraryItem<PresetInfo> data) {
        if (id == 10)
            // load channel presets for all
            // selected channels.
            applyBatchLoad(data);
        else
            super.onItemAction(id, data);
    }

    private void applyBatchLoad(
            LibraryItem<PresetInfo> data) {
        // The layers list and the selection array share indexes.
        final List<Layer> layers =
                Arrays.asList(this.document.layers);
        final Property<Boolean>[] selection =
                new Property[layers.size()];
        // Every channel starts unselected.
        for (int i = 0; i < selection.length; ++i)
            selection[i] = Properties.create(Boolean.FALSE);

        // let user select channels that will
        // load the preset.
        final LayerSelectPopup selectPopup =
                new LayerSelectPopup(ac,
                        layers, this.document);
        selectPopup.setTitle("Batch load");
        selectPopup.bindSelection(selection);
        // The confirmed argument is not used. Confirming always applies the current selection.
        selectPopup.setOnConfirm(confirmed ->
                applyChannels(data, layers, selection));
        selectPopup.buildMenu();
    }

    private void applyChannels(
            final LibraryItem<PresetInfo> newPreset,
            final List<Layer> layers,
            final Property<Boolean>[] selection) {
        final List<Layer> affectedLayers =
                new ArrayList<>();
        for (int i = 0; i < selection.length; ++i) {
            if (selection[i].get())
                affectedLayers.add(
                        layers.get(i));
        }
        // load preset on affected channels.
        data.setChannels(affectedLayers);
        // apply the preset.
        super.applyPreset(newPreset);
    }

    @Override
    public final void itemMenuSelected(
            final int id,
            final LibraryItem item) {
        // Item menu commands go through onItemAction, so Batch Load also works from the menu.
        onItemAction(id, item);
    }

    /** loads channel presets. */
    public static final
    class ChannelPreset
            extends PresetHandler {
        // edited layer.
        private final Layer layer;
        // channels that will load the preset.
        private final List<Layer>
                layerData =
                new ArrayList<>();

        public ChannelPreset(
                final Engine engine,
                final Mixer<?>
                        mixer,
                final Layer layer) {
            super(engine, mixer);
            this.layer = layer;
            // initially only the edited layer.
            layerData.add(layer);
        }

        /** set channels that will load preset. */
        public final void setChannels(
                final List<Layer> channels) {
            // Replaces the previous targets instead of adding to them.
            layerData.clear();
            layerData.addAll(channels);
        }

        @Override
        public final String getExtension() {
            return "chp";
        }

        @Override
        public final String getDisplayName() {
            return "Channel Preset";
        }

        @Override
        protected final String getStateKey() {
            return "ch";
        }

        @Override
        protected final BasePreset
        createPresetData() {
            final ChannelPresets result =
                    new ChannelPresets(
                            this.document);
            // Saving always reads from the edited layer, whatever layerData holds.
            result.setSource(layer,
                    presetIndex.get());
            return result;
        }

        @Override
        protected final PresetReader
        createPresetRecord() {
            return new ChannelPresets.Reader(
                    this.document,
                    layerData,
                    presetIndex.get());
        }
    }
}
