package blob.main;

import blob.app.AppContext;
import blob.binding.Property;
import blob.binding.PropertyListener;
import blob.common.IndexCallback;
import blob.common.ItemActionListener;
import blob.field.ChoiceField;
import blob.layout2.Theme;
import blob.popup.PinnablePopup;
import blob.table.TableOwner;
import blob.tablemodel.TableRow;

import java.util.List;

/**
 * Drop-down that lists built-in themes matching the source, followed by the bound custom themes;
 * selection is kept both as an index here and as a theme id in the bound property.
 */
public final class ThemePicker extends blob.panel.Container implements ItemActionListener, PropertyListener {
    private final ChoiceField listView;
    private final blob.collect.ObservableList<Theme> themes = new blob.collect.ObservableList<>();
    private final Property<Integer> selectedIndex = blob.props.PropertyFactory.ofInt(Integer.valueOf(0));
    private final ThemeSource source;
    private final blob.settings.Settings store;

    private Property<String> selectedTheme;
    private List<Theme> customThemes;

    /**
     * The picker listens to its own index so user picks are pushed into the bound id property;
     * changes it makes itself are tagged with this as origin and ignored.
     */
    public ThemePicker(AppContext ctx, String label, ThemeSource source) {
        super(ctx);
        this.source = source;
        this.store = new blob.panel.ServiceLocator(ctx).settings;
        this.listView = new ChoiceField(ctx, label) {
            @Override
            public final void onOpen(int index) {
                // The dialog reports a picked row as an index into the same themes list, so that
                // list must not be rebuilt while the dialog is open.
                Theme selected = getSelectedTheme();
                new ThemeSelectionDialog(context, themes, customThemes, selected, index2 -> selectIndex(index2),
                        ThemePicker.this).buildMenu();
            }
        };
        addChild(listView);
        selectedIndex.addListener(this);
    }

    /**
     * Rebuilds the list from scratch on every call, so calling it again after the catalog changes
     * refreshes the options. Both arguments must be non-null and selectedTheme must hold a
     * non-null id.
     */
    public final void bind(Property<String> selectedTheme, List<Theme> customThemes) {
        this.selectedTheme = selectedTheme;
        this.customThemes = customThemes;
        themes.clear();
        for (Theme theme : store.themeCatalog.themes) {
            if (source.matches(theme)) {
                themes.add(theme);
            }
        }
        // Custom themes always follow the catalog entries, so indices of built-in themes do not
        // shift when customs change.
        themes.addAll(customThemes);
        refreshList();
        String current = selectedTheme.get();
        // No break: if the same id occurs twice the last match wins. If none matches, the previous
        // index is left as it was.
        for (int i = 0; i < themes.size(); i++) {
            if (current.equals(themes.get(i).id)) {
                // Set with this as origin so the id property is not written back while binding.
                selectedIndex.set(Integer.valueOf(i), this);
            }
        }
    }

    @Override
    public final blob.widget.Widget getListView() {
        return listView;
    }

    @Override
    public final void onClick(int action, Object data) {
        handleAction(action, (Theme) data);
    }

    /**
     * Action codes: 0 creates a theme, 1 edits, 2 deletes; theme may be null for 0 and 1.
     */
    private void handleAction(int action, Theme theme) {
        switch (action) {
            case 0: {
                // "new"
                List<Theme> catalog = store.themeCatalog.themes;
                Theme t = new Theme();
                // Name uses the catalog size before the add, e.g. a catalog of 4 gives "Custom-4";
                // names are not checked for clashes.
                t.name = "Custom-" + catalog.size();
                t.sourceName = source.currentName();
                t.id = blob.util.Ids.newId();
                // Only a custom theme is used as the base for the copy; a built-in theme passed in
                // is ignored here and the new theme starts from an empty base id.
                if (theme != null && customThemes.contains(theme)) {
                    t.name = "Custom-" + theme.name + "-" + catalog.size();
                    source.applyTheme(t, theme.id, ui.skin);
                } else {
                    source.applyTheme(t, "", ui.skin);
                }
                // The catalog entry and its styles are added before the id is selected and the
                // editor request is posted, so the request refers to a theme already in place.
                catalog.add(t);
                ui.skin.styles.addAll(t.styles);
                selectedTheme.set(t.id, this);
                blob.request.ThemeRequest req = (blob.request.ThemeRequest) context.obtain(76);
                req.themeId = t.id;
                req.title = source.newName();
                context.post(req);
                break;
            }
            case 1: {
                // "edit"
                if (theme == null) {
                    break;
                }
                // Custom themes are not edited in place; editing one creates a copy through action
                // 0.
                if (customThemes.contains(theme)) {
                    // themes from customThemes are copied instead of edited
                    handleAction(0, theme);
                } else {
                    blob.request.ThemeRequest req = (blob.request.ThemeRequest) context.obtain(76);
                    req.themeId = theme.id;
                    req.title = source.newName();
                    context.post(req);
                }
                break;
            }
            case 2: {
                // "delete"
                blob.request.ThemeRequest.confirmDelete(context, store.themeCatalog, theme, done -> {
                    reset();
                    bind(selectedTheme, customThemes);
                });
                break;
            }
        }
    }

    private void onSelectionChanged(Object origin) {
        if (origin == this) {
            return;
        }
        Theme theme = getSelectedTheme();
        // Skipped before bind has run or when the index is out of range.
        if (theme != null && selectedTheme != null) {
            selectedTheme.set(theme.id, this);
        }
    }

    @Override
    public final void dataChanged(Object value, Object origin) {
        Integer index = (Integer) value;
        onSelectionChanged(origin);
    }

    /**
     * The label array is built from the current themes order; the field's index matches the themes
     * index.
     */
    private void refreshList() {
        blob.text.Text[] labels = new blob.text.Text[themes.size()];
        for (int i = 0; i < themes.size(); i++) {
            labels[i] = blob.text.Text.of(themes.get(i).name);
        }
        listView.reset();
        listView.setOptions(selectedIndex, labels);
    }

    private Theme getSelectedTheme() {
        int index = selectedIndex.get().intValue();
        // Returns null for an index outside the list, e.g. after the list shrank.
        if (index >= 0 && index < themes.size()) {
            return themes.get(index);
        }
        return null;
    }

    public interface ThemeSource {
        /**
         * By default a catalog theme belongs to this source when its sourceName equals the
         * source's current name.
         */
        default boolean matches(Theme theme) {
            return currentName().equals(theme.sourceName);
        }

        String currentName();

        String newName();

        void applyTheme(Theme theme, String baseId, blob.skin.Skin skin);
    }

    /**
     * Popup table of themes; row buttons are hidden for custom themes, so those can only be
     * picked, and through the add menu, copied.
     */
    static final class ThemeSelectionDialog extends PinnablePopup
            implements TableOwner, blob.tablemodel.TableListener {
        private final blob.collect.ObservableList<Theme> themes;
        private final IndexCallback callback;
        private final ItemActionListener<Theme> listener;
        private final blob.table.Table<TableRow<Theme>> themeList = new blob.table.Table<>(context);

        public ThemeSelectionDialog(AppContext ctx, blob.collect.ObservableList themes, List<Theme> customThemes,
                Theme current, IndexCallback callback, ThemePicker listener) {
            super(ctx);
            this.themes = themes;
            this.callback = callback;
            this.listener = listener;
            setTitle("Theme Selection");
            addChild(themeList);

            blob.menu.MenuEntry rowMenu = new blob.menu.MenuEntry(0, "Edit", "gear", 0);
            blob.menu.MenuEntry[] rowItemsArray = new blob.menu.MenuEntry[] {
                    rowMenu,
                    new blob.menu.MenuEntry(1, "Delete", "trash", 0)
            };
            themeList.listener = this;
            themeList.setColumns(new blob.table.Column[] {
                    new blob.table.Column("Theme", true, 0.7f),
                    blob.rowview.ButtonRowView.buttonColumn(rowItemsArray, 0.5f)
            });
            themeList.rowFactory = (parent, state, pool) -> {
                blob.rowview.ButtonRowView rowView = new blob.rowview.ButtonRowView(parent, state, pool, rowItemsArray) {
                    private void bind(Property<String>[] args, TableRow<Theme> row) {
                        super.bind(args, row);
                        buttonBar.setVisible(!customThemes.contains(row.item));
                    }

                    @Override
                    public final void bind(Property[] args, Object item) {
                        bind(args, (TableRow) item);
                    }
                };
                rowView.listener = this;
                return rowView;
            };
            blob.tablemodel.RowMapper mapper = new blob.tablemodel.RowMapper() {
                @Override
                public final TableRow map(Object rawItem) {
                    Theme theme = (Theme) rawItem;
                    TableRow<Theme> row = new TableRow<>();
                    row.item = theme;
                    row.cells = new Property[] { blob.props.PropertyFactory.ofString(theme.name), blob.props.PropertyFactory.ofString((String) null) };
                    return row;
                }
            };
            mapper.bind(themes);
            themeList.selectable = true;
            themeList.setRowMapper(mapper);
            // Preselects the row whose theme is the same object as the current one, by identity.
            themeList.bindSelection(blob.props.PropertyFactory.ofInt(0), (row, idx) -> row.item == current);
        }

        @Override
        public final void addMenuItems(blob.menu.MenuEntry menu) {
            menu.add(0, "Add", "new", 0);
        }

        @Override
        public final void menuItemSelected(int id, blob.view.View hint) {
            if (id == 0) {
                listener.onClick(0, null);
            }
        }

        private void handleMenuAction(int menuItemId, TableRow<Theme> row) {
            if (menuItemId == 0) {
                listener.onClick(1, row.item);
                return;
            }
            if (menuItemId == 1) {
                listener.onClick(2, row.item);
            }
        }

        @Override
        public final void layoutChildren(float x, float y, float width, float height) {
            themeList.setBounds(x, y, width, height);
        }

        private void selectRow(TableRow<Theme> row) {
            // Index into the shared themes list, the same one the picker uses for selectedIndex.
            int index = themes.indexOf(row.item);
            callback.onClick(index);
            dismiss();
        }

        @Override
        public final void onItemSelected(int index, Object item) {
            TableRow<Theme> row = (TableRow) item;
        }

        @Override
        public final void onItemMoved(int index, int position, Object item) {
            TableRow<Theme> row = (TableRow) item;
        }

        @Override
        public final void onItemAction(int index, Object item) {
            TableRow<Theme> row = (TableRow) item;
            selectRow(row);
        }

        @Override
        public final void onItemButton(int index, Object item) {
            TableRow<Theme> row = (TableRow) item;
            handleMenuAction(index, row);
        }
    }
}
