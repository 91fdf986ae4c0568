/*
 * Lets the user choose a theme for one source from a button-opened dialog and keeps a string
 * property holding the chosen theme id in step with the choice. bind collects the catalog themes
 * that match the source plus the caller's custom themes into one list. That list backs the button
 * labels, the index property and the dialog rows. The dialog reports add, edit and delete back
 * through onAction. Creating a theme adds it to the catalog and to the current skin, selects it
 * and rebinds. Changes to the index that come from elsewhere are written through as the theme id.
 */
package blob.main;

import blob.app.AppContext;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.ui.ClickListener;
import blob.ui.ActionListener;
import blob.controls.ChoiceButton;
import blob.layout2.Theme;
import blob.popup.PinnablePopup;
import blob.skin.Skin;
import blob.table.Row;

import java.util.List;

public final class ThemePicker extends blob.panel.Panel implements ActionListener<Theme>, PropertyListener {
    private final ChoiceButton choiceButton;
    private final List<Theme> themes = new java.util.ArrayList<>();
    /**
     * Index into themes; the button shows it, and changes reach dataChanged through the listener
     * added in the constructor.
     */
    private final Property<Integer> selectedIndex = blob.data.Properties.create(Integer.valueOf(0));
    private final ThemeSource source;
    private final blob.settings.Settings store;

    private Property<String> selectedTheme;
    private List<Theme> customThemes;

    public ThemePicker(AppContext ctx, String label, ThemeSource source) {
        super(ctx);
        this.source = source;
        this.store = new blob.settings.Settings(ctx.ui.host.app.layoutManager);
        this.choiceButton = new ChoiceButton(ctx, label) {
            @Override
            public final void onButtonClick(int index) {
                // The dialog reports a picked row as an index into the same themes list, looked up
                // when the row is picked, so the list may be rebuilt while the dialog is open.
                Theme selected = getSelectedTheme();
                new ThemeSelectionDialog(context, themes, customThemes, selected, index2 -> select(index2),
                        ThemePicker.this).buildMenu();
            }
        };
        addChild(choiceButton);
        // bind sets values with this as the origin, which onSelectionChanged ignores, so rebinding
        // never writes back into the theme property.
        selectedIndex.addListener(this);
    }

    /**
     * Must run before any action or selection write-through, since both use selectedTheme and
     * customThemes.
     */
    public final void bind(Property<String> selectedTheme, List<Theme> customThemes) {
        this.selectedTheme = selectedTheme;
        this.customThemes = customThemes;
        // Rebuilt from scratch: matching catalog themes first, then custom themes, so custom
        // themes always sit at the end of the list.
        themes.clear();
        for (Theme theme : store.themeCatalog.themes) {
            if (source.matches(theme)) {
                themes.add(theme);
            }
        }
        themes.addAll(customThemes);
        refreshList();
        String current = selectedTheme.get();
        // With duplicate ids the last match wins; if nothing matches, the previous index stays as
        // it was.
        for (int i = 0; i < themes.size(); i++) {
            if (current.equals(themes.get(i).id)) {
                selectedIndex.set(Integer.valueOf(i), this);
            }
        }
    }

    @Override
    public final blob.control.Control getControl() {
        return choiceButton;
    }

    @Override
    public final void onAction(int action, Theme data) {
        handleAction(action, data);
    }

    private void handleAction(int action, Theme theme) {
        switch (action) {
            case 0: {
                // "new"
                List<Theme> catalog = store.themeCatalog.themes;
                Theme t = new Theme();
                // The name uses the catalog size before the add. A copy of a custom theme also
                // carries that theme's name and is built from its id.
                t.name = "Custom-" + catalog.size();
                t.sourceName = source.currentName();
                t.id = blob.util.Ids.newId();
                if (theme != null && customThemes.contains(theme)) {
                    t.name = "Custom-" + theme.name + "-" + catalog.size();
                    source.applyTheme(t, theme.id, Skin.CURRENT);
                } else {
                    source.applyTheme(t, "", Skin.CURRENT);
                }
                // The new theme joins the catalog and the current skin's styles before it is
                // selected. Rebinding then puts it in the list and points the index at it through
                // the id just set.
                catalog.add(t);
                Skin.CURRENT.styles.components.addAll(t.components);
                selectedTheme.set(t.id, this);
                bind(selectedTheme, customThemes);
                // After creation, a theme request carrying the new id and the source's newName
                // title is dispatched.
                blob.request.ThemeRequest req = (blob.request.ThemeRequest) context.create(76);
                req.themeId = t.id;
                req.title = source.newName();
                context.dispatch(req);
                break;
            }
            case 1: {
                // "edit"
                if (theme == null) {
                    break;
                }
                if (customThemes.contains(theme)) {
                    // themes from customThemes are copied instead of edited
                    handleAction(0, theme);
                } else {
                    blob.request.ThemeRequest req = (blob.request.ThemeRequest) context.create(76);
                    req.themeId = theme.id;
                    req.title = source.newName();
                    context.dispatch(req);
                }
                break;
            }
            case 2: {
                // "delete"
                blob.request.ThemeRequest.confirmDelete(context, store.themeCatalog, theme, done -> {
                    clear();
                    bind(selectedTheme, customThemes);
                });
                break;
            }
        }
    }

    private void onSelectionChanged(Object origin) {
        // Ignores its own writes; only changes from elsewhere, such as the button, push the id
        // into selectedTheme.
        if (origin == this) {
            return;
        }
        Theme theme = getSelectedTheme();
        // Out-of-range indexes and an unbound picker are skipped.
        if (theme != null && selectedTheme != null) {
            selectedTheme.set(theme.id, this);
        }
    }

    @Override
    public final void dataChanged(Object value, Object origin) {
        onSelectionChanged(origin);
    }

    private void refreshList() {
        String[] labels = new String[themes.size()];
        for (int i = 0; i < themes.size(); i++) {
            labels[i] = themes.get(i).name;
        }
        // Labels follow the order of themes, so label positions and indexes match.
        choiceButton.clear();
        choiceButton.bind(selectedIndex, labels);
    }

    /**
     * Returns null for an index outside the list rather than throwing.
     */
    private Theme getSelectedTheme() {
        int index = selectedIndex.get().intValue();
        if (index >= 0 && index < themes.size()) {
            return themes.get(index);
        }
        return null;
    }

    public interface ThemeSource {
        /**
         * By default a theme belongs to the source when its sourceName equals currentName, the
         * same value stamped on new themes.
         */
        default boolean matches(Theme theme) {
            return currentName().equals(theme.sourceName);
        }

        String currentName();

        String newName();

        void applyTheme(Theme theme, String baseId, blob.skin.Skin skin);
    }

    /**
     * Popup listing the picker's themes: a click reports the row's index and closes, and row
     * buttons and the Add menu are passed on as picker actions.
     */
    static final class ThemeSelectionDialog extends PinnablePopup
            implements blob.table.TableListener, blob.table.RowListener {
        private final List<Theme> themes;
        private final ClickListener callback;
        private final ActionListener<Theme> listener;
        private final blob.table.DataTable<Row<Theme>> themeList = new blob.table.DataTable<>(context);

        public ThemeSelectionDialog(AppContext ctx, List themes, List<Theme> customThemes,
                Theme current, ClickListener callback, ThemePicker listener) {
            super(ctx);
            this.themes = themes;
            this.callback = callback;
            this.listener = listener;
            setTitle("Theme Selection");
            addChild(themeList);

            // Row button ids 0 and 1 map to picker actions 1 (edit) and 2 (delete) in
            // handleMenuAction.
            blob.menu.MenuItem rowMenu = new blob.menu.MenuItem(0, "Edit", "gear", 0);
            blob.menu.MenuItem[] rowItemsArray = new blob.menu.MenuItem[] {
                    rowMenu,
                    new blob.menu.MenuItem(1, "Delete", "trash", 0)
            };
            themeList.listener = this;
            themeList.setColumns(new blob.table.Column[] {
                    new blob.table.Column("Theme", true, 0.7f),
                    blob.table.ButtonRow.column(rowItemsArray, 0.5f)
            });
            themeList.rowFactory = (parent, state, pool) -> {
                blob.table.ButtonRow rowView = new blob.table.ButtonRow(parent, state, pool, rowItemsArray) {
                    private void bind(Property<String>[] args, Row<Theme> row) {
                        super.bind(args, row);
                        // Custom themes get no row buttons, so edit and delete are offered only
                        // for catalog themes.
                        buttons.setVisible(!customThemes.contains(row.item));
                    }

                    @Override
                    public final void bind(Property[] args, Object item) {
                        bind(args, (Row) item);
                    }
                };
                rowView.listener = this;
                return rowView;
            };
            blob.table.RowMapper mapper = new blob.table.RowMapper() {
                @Override
                public final Row map(Object rawItem) {
                    Theme theme = (Theme) rawItem;
                    Row<Theme> row = new Row<>();
                    row.item = theme;
                    row.cells = new Property[] { blob.data.Properties.create(theme.name), blob.data.Properties.create((String) null) };
                    return row;
                }
            };
            mapper.bind(themes);
            themeList.selectable = true;
            themeList.setRowMapper(mapper);
            // The start row is found by reference, so the current theme must be the same object
            // that is in the list.
            themeList.bindSelection(blob.data.Properties.create(0), (row, idx) -> row.item == current);
        }

        @Override
        public final void addMenuItems(blob.menu.MenuItem menu) {
            menu.addItem(0, "Add", "new", 0);
        }

        @Override
        public final void menuItemSelected(int id, blob.widget.Widget hint) {
            // The Add entry triggers picker action 0 with no base theme, which creates a fresh
            // theme.
            if (id == 0) {
                listener.onAction(0, null);
            }
        }

        private void handleMenuAction(int menuItemId, Row<Theme> row) {
            if (menuItemId == 0) {
                listener.onAction(1, row.item);
                return;
            }
            if (menuItemId == 1) {
                listener.onAction(2, row.item);
            }
        }

        @Override
        public final void layoutChildren(float x, float y, float width, float height) {
            themeList.setBounds(x, y, width, height);
        }

        private void selectRow(Row<Theme> row) {
            // Looked up by equality in the shared list, so the index matches the picker's list
            // even if it was rebuilt; -1 is passed on if the theme is gone.
            int index = themes.indexOf(row.item);
            callback.onClick(index);
            close();
        }

        @Override
        public final void onItemLongClick(int index, Object item) {
        }

        @Override
        public final void onItemMoved(int index, int position, Object item) {
        }

        @Override
        public final void onItemClick(int index, Object item) {
            selectRow((Row<Theme>) item);
        }

        @Override
        public final void onRowButton(int index, Object item) {
            handleMenuAction(index, (Row<Theme>) item);
        }
    }
}
