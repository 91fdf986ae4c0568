/*
 * Lets the user pick, add, edit and delete channel strip presets, and records the chosen preset's
 * uuid under "chStripSetting" in a settings JSON node. The panel keeps a list whose first entry is
 * a synthetic "Global" preset with a null uuid, followed by the layout manager's presets, and
 * binds a ChoiceButton to the selectedIndex property over their names. Tapping the button opens
 * PresetListDialog over that same list. A row click comes back as a list index, and the dialog's
 * Add, Edit and Delete actions come back through onAction as codes 0, 1 and 2. loadSettings has to
 * run before any selection change, since a selection change writes into the settings node that
 * loadSettings stores.
 */
package blob.main;

import blob.ui.ClickListener;
import blob.ui.ActionListener;
import blob.controls.ChoiceButton;
import blob.popup.MessageDialog;
import blob.layout3.DefaultLayout;
import blob.layout3.Preset;
import blob.table.RowMapper;
import blob.table.RowListener;
import blob.table.Row;
import blob.layoutscreens.ChannelStripPresetScreen;

import java.util.List;
import java.util.Map;

public final class ChannelStripPanel extends blob.panel.Panel implements ActionListener<Preset> {
    private final ChoiceButton presetPopup;
    private final blob.app.MsApp app;
    /**
     * Index i here matches index i in the popup's names and in the dialog's rows, because all
     * three are built from this same list.
     */
    private final List<Preset> presets = new java.util.ArrayList<>();
    private blob.json.JsonNode settings;
    /**
     * Shared by the popup binding and this class; a set call that passes this panel as owner is
     * ignored by the listener added in the constructor.
     */
    private final blob.property.Property<Integer> selectedIndex = blob.data.Properties.create(0);

    public ChannelStripPanel(blob.app.AppContext ac) {
        super(ac);
        this.app = ac.ui.host.app;
        presetPopup = new ChoiceButton(ac, "Channel strip settings") {
            @Override
            public void onButtonClick(int i) {
                // Captured when the dialog opens, so the dialog can preselect the row holding this
                // exact instance.
                final Preset p = currentPreset();
                new PresetListDialog(this.context, presets, p,
                        index -> select(index),
                        ChannelStripPanel.this)
                        .buildMenu();
            }
        };
        addChild(presetPopup);
        // Only changes from another owner, such as the popup, are saved. Choosing Global stores
        // its null uuid, which loadSettings later reads back as index 0.
        selectedIndex.addListener((value, owner) -> {
            if (owner == ChannelStripPanel.this) return;
            Preset p = currentPreset();
            settings.putString("chStripSetting", p.uuid);
        });
    }

    public void loadSettings(blob.json.JsonNode settings) {
        this.settings = settings;
        // Read before refreshPresets rebuilds the list, then matched against the rebuilt list; a
        // missing key gives null and selects Global.
        String presetUuid = settings.getString("chStripSetting", null);
        refreshPresets();
        selectPreset(presetUuid);
    }

    private void refreshPresets() {
        final Map<String, Preset> map = app.layoutManager.chStripSettings;
        presets.clear();
        // Synthetic first entry with a null uuid: selectPreset and currentPreset fall back to it,
        // and the dialog disables its Edit and Delete buttons.
        Preset glob = new Preset(null);
        glob.name = "Global";
        this.presets.add(glob);
        // Layout manager presets follow in the map's iteration order.
        this.presets.addAll(map.values());
        blob.collect.TypedList<String> names = new blob.collect.TypedList<>(String.class, presets.size());
        for (Preset p : presets) {
            names.add(p.name);
        }
        this.presetPopup.clear();
        // Names are added in the same order as presets, so a popup index maps straight to
        // presets.get(index).
        this.presetPopup.bind(selectedIndex, names.items);
    }

    @Override
    public blob.control.Control getControl() {
        return presetPopup;
    }

    /**
     * Passing this panel as owner keeps the listener from writing back the uuid just read. A null
     * or unknown uuid selects index 0; the uuid of the second map preset selects index 2.
     */
    private void selectPreset(String presetUuid) {
        if (presetUuid == null) {
            selectedIndex.set(0, this);
            return;
        }
        for (int i = 0; i < presets.size(); ++i) {
            Preset p = presets.get(i);
            if (presetUuid.equals(p.uuid)) {
                selectedIndex.set(i, this);
                return;
            }
        }
        selectedIndex.set(0, this);
    }

    private void applyPreset(Preset preset) {
        final ChannelStripPresetScreen screen =
                (ChannelStripPresetScreen) context.getScreen(74);
        screen.presetUuid = preset.uuid;
        context.showScreen(screen);
    }

    private Preset currentPreset() {
        final int index = selectedIndex.get(), size = presets.size();
        // An index outside the list falls back to the Global entry.
        return index >= 0 && index < size ? presets.get(index) : presets.get(0);
    }

    /**
     * Action codes: 0 adds a preset, 1 opens an existing one for editing, 2 deletes one after
     * confirmation.
     */
    private void handlePresetAction(int action, Preset preset) {
        if (action == 0) {
            // Once 30 presets are stored (Global is not counted), adding is refused with a
            // message.
            if (app.layoutManager.chStripSettings.size() >= 30) {
                MessageDialog.create(context, "Too many presets",
                        "You're reached the preset limit, please remove old presets").buildMenu();
                return;
            }
            DefaultLayout defaultLayout = app.stripLayout;
            Preset p = new Preset(defaultLayout);
            p.copyLayoutFrom(defaultLayout);
            // The suffix is the count before adding, so with 3 stored presets the new one is named
            // "Custom-3".
            p.name = "Custom-" + app.layoutManager.chStripSettings.size();
            app.layoutManager.addSettings(p);
            // Written straight to settings, so selectedIndex is not updated here.
            this.settings.putString("chStripSetting", p.uuid);
            applyPreset(p);
        } else if (action == 1) {
            // Edit needs a preset; only Add sends null.
            if (preset == null) return;
            applyPreset(preset);
        } else if (action == 2) {
            ChannelStripPresetScreen.confirmDelete(context, preset, app.layoutManager, deleted -> {
                // Rebuilds the list and reselects from the stored uuid; if the deleted preset was
                // the stored one, nothing matches and Global is selected.
                clear();
                loadSettings(settings);
            });
        }
    }

    @Override
    public void onAction(int btn, Preset data) {
        handlePresetAction(btn, data);
    }

    /**
     * Popup listing the given presets as table rows with Edit and Delete buttons, plus an Add menu
     * item. It turns row and menu events into the panel's action codes and reports a row click as
     * an index into the shared list.
     */
    static final class PresetListDialog extends blob.popup.PinnablePopup implements blob.table.TableListener,
            RowListener {
        private final blob.table.DataTable<Row<Preset>> list =
                new blob.table.DataTable<>(context);
        private final List<Preset> presets;
        private final ClickListener selectionListener;
        private final ActionListener<Preset> actionListener;

        public PresetListDialog(blob.app.AppContext ac, final List presets, Preset selected,
                                ClickListener selectionListener, ChannelStripPanel actionListener) {
            super(ac);
            this.presets = presets;
            this.selectionListener = selectionListener;
            this.actionListener = actionListener;
            setTitle("Channel Strip Presets");
            addChild(list);
            final blob.menu.MenuItem[] items = {
                    new blob.menu.MenuItem(0, "Edit", "gear", 0),
                    new blob.menu.MenuItem(1, "Delete", "trash", 0)
            };
            this.list.listener = this;
            list.setColumns(new blob.table.Column[]{
                    new blob.table.Column("Preset", true, .7F),
                    blob.table.ButtonRow.column(items, .5F),
            });
            this.list.rowFactory = (rowContext, index, params) -> {
                final blob.table.ButtonRow row = new blob.table.ButtonRow(rowContext, index, params, items) {
                    @Override
                    public void bind(blob.property.Property[] values, Object item) {
                        super.bind(values, item);
                        // A null uuid (the Global row) disables both buttons on that row.
                        buttons.setEnabled(((Row<Preset>) item).item.uuid != null);
                    }
                };
                row.listener = PresetListDialog.this;
                return row;
            };

            final RowMapper<Preset, Preset> source = new RowMapper<Preset, Preset>() {
                @Override
                public Row<Preset> map(final Preset p) {
                    Row<Preset> m = new Row<>();
                    m.item = p;
                    // The second cell holds null and belongs to the button column.
                    m.cells = new blob.property.Property[]{
                            blob.data.Properties.create(p.name),
                            blob.data.Properties.create((String) null)
                    };
                    return m;
                }
            };
            source.bind(presets);
            this.list.selectable = true;
            this.list.setRowMapper(source);
            // The initial selection is the row whose preset is the same instance as selected; the
            // comparison is by identity, not equals.
            this.list.bindSelection(blob.data.Properties.create(0), (item, index) -> {
                if (item.item == selected) return true;
                return false;
            });
        }

        @Override
        public void addMenuItems(final blob.menu.MenuItem menu) {
            menu.addItem(0, "Add", "new", 0);
        }

        @Override
        public void menuItemSelected(final int id, final blob.widget.Widget source) {
            if (id == 0) {
                // Add carries no preset.
                actionListener.onAction(0, null);
            }
        }

        /**
         * Row button ids 0 (Edit) and 1 (Delete) become panel actions 1 and 2.
         */
        private void handleItemAction(int action, Row<Preset> item) {
            if (action == 0) {
                actionListener.onAction(1, item.item);
            } else if (action == 1) {
                actionListener.onAction(2, item.item);
            }
        }

        @Override
        public void layoutChildren(final float x, final float y, final float width,
                                   final float height) {
            list.place(x, y, width, height);
        }

        @Override
        public void onItemLongClick(final int i, final Object item) {
        }

        @Override
        public void onItemMoved(final int i, final int i2, final Object item) {
        }

        private void selectPresetItem(Row<Preset> item) {
            // Looked up in the shared list, so the index matches the panel's popup; indexOf relies
            // on Preset equality. The dialog closes after reporting.
            int index = presets.indexOf(item.item);
            selectionListener.onClick(index);
            close();
        }

        @Override
        public void onItemClick(final int i, final Object item) {
            selectPresetItem((Row<Preset>) item);
        }

        @Override
        public void onRowButton(final int action, final Object item) {
            handleItemAction(action, (Row<Preset>) item);
        }
    }
}
