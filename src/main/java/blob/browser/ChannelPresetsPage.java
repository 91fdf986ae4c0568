/*
 * Specialises the preset browser for channel presets and adds a Batch Load command that applies
 * one stored preset to several channels at once. The nested handler keeps a list of target
 * channels that starts as just the edited channel. Batch load swaps in the user's selection, loads
 * the item, then restores the single target. Saving always captures from the edited channel, while
 * loading builds its reader from a copy of the current target list.
 */
package blob.browser;

import blob.app.AppContext;
import blob.data.Properties;
import blob.channel.Channel;
import blob.library.LibraryItem;
import blob.menu.MenuItem;
import blob.modules.ModuleEntry;
import blob.mixer.Mixer;
import blob.presets.BasePreset;
import blob.presets.PresetInfo;
import blob.presets.PresetReader;
import blob.property.Property;
import blob.select.LayerSelectPopup;
import blob.state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Preset browser for channel presets.
 */
public final class ChannelPresetsPage
        extends PresetScope {
    /**
     * The same object handed to the base class, kept with its concrete type so setChannels and the
     * edited layer can be reached.
     */
    private final ChannelPreset handler;

    /**
     * Constructs the channel preset browser.
     */
    public ChannelPresetsPage(
            final AppContext ac,
            final Mixer<?> mixer,
            final ChannelPreset presetData) {
        super(ac, mixer, presetData);
        this.handler = presetData;
        this.setTitle("Channel presets");
    }

    /**
     * Folders get no Batch Load entry. Id 10 is the one onItemAction checks.
     */
    @Override
    protected final void
    addItemMenus(final LibraryItem entry,
              final MenuItem menu) {
        // append custom commands.
        if (!entry.isFolder())
            menu.addItem(10, "Batch Load",
                    "layers", 0);
    }

    @Override
    protected final List<ModuleEntry> listScopes() {
        // The scope toggles are the modules a channel preset can hold.
        return blob.presets.ChannelPreset.scopes();
    }

    @Override
    public final void onItemAction(
            final int id,
            final LibraryItem item) {
        // Id 10 goes to batch load, and every other id keeps the base behaviour.
        if (id == 10)
            // load channel presets for all
            // selected channels.
            applyBatchLoad(item);
        else
            super.onItemAction(id, item);
    }

    private void applyBatchLoad(
            LibraryItem<PresetInfo> preset) {
        // A fixed-size list view over the mixer's channel array, where index i pairs with
        // selection[i].
        final List<Channel> layers =
                Arrays.asList(((Mixer<?>) this.document).config.channels.channels);
        final Property<Boolean>[] selection =
                new Property[layers.size()];
        // Every channel starts unselected, so the popup opens with nothing checked.
        for (int i = 0; i < selection.length; ++i)
            selection[i] = Properties.create(Boolean.FALSE);

        // let user select channels that will
        // load the preset.
        final LayerSelectPopup selectPopup =
                new LayerSelectPopup(ac,
                        layers, this.document);
        selectPopup.setTitle("Batch load");
        selectPopup.bindSelection(selection);
        // Nothing is loaded until the popup confirms. The callback reads the selection array as it
        // stands at that moment.
        selectPopup.setOnConfirm(confirmed ->
                applyChannels(preset, layers, selection));
        selectPopup.buildMenu();
    }

    private void applyChannels(
            final LibraryItem<PresetInfo> newPreset,
            final List<Channel> layers,
            final Property<Boolean>[] selection) {
        final List<Channel> affectedLayers =
                new ArrayList<>();
        // Keeps channel order. With three channels and the second and third checked, the targets
        // are channels 2 and 3, in that order.
        for (int i = 0; i < selection.length; ++i) {
            if (selection[i].get())
                affectedLayers.add(
                        layers.get(i));
        }
        // load preset on affected channels.
        handler.setChannels(affectedLayers);
        // apply the preset.
        loadItem(newPreset);
        // later loads go to the edited layer only again.
        handler.setChannels(Collections.singletonList(handler.layer));
    }

    /**
     * Routes menu picks through onItemAction so they share the same id dispatch.
     */
    public final void itemMenuSelected(
            final int id,
            final LibraryItem item) {
        onItemAction(id, item);
    }

    /** loads channel presets. */
    public static final
    class ChannelPreset
            extends PresetHandler {
        // edited layer.
        private final Channel layer;
        // channels that will load the preset.
        private final List<Channel>
                layerData =
                new ArrayList<>();

        public ChannelPreset(
                final AppState state,
                final Mixer<?>
                        mixer,
                final Channel layer) {
            super(state, mixer);
            this.layer = layer;
            // initially only the edited layer.
            layerData.add(layer);
        }

        /** set channels that will load preset. */
        public final void setChannels(
                final List<Channel> channels) {
            // Replaces the targets rather than appending, so the previous list is dropped.
            layerData.clear();
            layerData.addAll(channels);
        }

        @Override
        public final String getCacheKey() {
            return "chp";
        }

        @Override
        public final String getTypeName() {
            return "Channel Preset";
        }

        @Override
        protected final String getStateKey() {
            return "ch";
        }

        @Override
        protected final BasePreset
        createPresetData() {
            // Fully qualified because the nested class shadows the name ChannelPreset. Only the
            // edited layer is captured, with the scope chosen at save time.
            final blob.presets.ChannelPreset result =
                    new blob.presets.ChannelPreset(
                            (Mixer<?>) this.document);
            result.capture(layer,
                    scope.get());
            return result;
        }

        @Override
        protected final PresetReader
        createPresetRecord() {
            // A copy, so a load still waiting keeps its channels when the targets change.
            return new blob.presets.ChannelPreset.ChannelTarget(
                    (Mixer<?>) this.document,
                    new ArrayList<>(layerData),
                    scope.get());
        }
    }
}
