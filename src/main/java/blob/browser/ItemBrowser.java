/*
 * Lists the children of one current folder of a library in a sortable table, with a back row for
 * leaving that folder, and passes every create, rename, save, delete, share, cut, copy, paste and
 * import request to an ItemSource. The table calls back into getItems, createRowConverter,
 * createComparator and createItemMenu to build its rows. Row actions arrive through onMenuAction,
 * which either moves selected or calls the source and then refresh; refresh clears rootItem so the
 * next getItems re-reads the tree from source.getRoot. A static cache keyed by the source's cache
 * key keeps the last folder between browser instances, event 10 on the storage bus triggers a
 * refresh, and a finished open closes the popup.
 */
package blob.browser;

import blob.app.AppContext;
import blob.cell.IconCell;
import blob.cell.TextCell;
import blob.common.TextUtil;
import blob.core.LibraryEntry;
import blob.table.Column;
import blob.icon.Icons;
import blob.json.JsonException;
import blob.layout.BorderLayout;
import blob.layout.Toolbar;
import blob.library.Folder;
import blob.library.LibraryItem;
import blob.measure.Width;
import blob.menu.MenuItem;
import blob.asw.MessageBus;
import blob.popup.MessageDialog;
import blob.popup.ConfirmDialogBuilder;
import blob.popup.ExportPopup;
import blob.popup.PinnablePopup;
import blob.presets.PresetListener;
import blob.preset.StatusInfo;
import blob.property.Property;
import blob.table.Row;
import blob.table.RowMapper;
import blob.service.Services;
import blob.table.DataTable;
import blob.task.UiTask;
import blob.touch.TouchFeedback;
import blob.transfer.FileTransfer;
import blob.ui.Dimens;
import blob.ui.LongClickHandler;
import blob.util.IndexedValue;
import blob.table.RowView;
import blob.widget.Widget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays items in a selectable table and offers an array of useful options
 * such as importing, exporting, editing existing items...
 */
public class ItemBrowser<T extends LibraryEntry> extends PinnablePopup
    implements DataTable.Binder,
    PresetListener,
    blob.events.MessageBus.Listener {

    /**
     * Notified by loadItem with the chosen item just before the source is asked to open it.
     */
    public interface Listener<T> {
        void startLoading(T holder);
    }

    /**
     * Provides the items available at any given time.
     */
    public interface ItemSource<T extends LibraryEntry> {

        /**
         * A unique identifier for the type of items provided. Can be used to
         * identify the type of items last opened.
         */
        String getCacheKey();

        /**
         * A word used to describe the items available, to be used in the
         * browser title.
         */
        String getTypeName();

        /**
         * The root item.
         */
        Folder getRoot();

        /**
         * Create a folder with the given name in the given location.
         *
         * @throws IOException
         */
        void createFolder(LibraryItem<T> loc, String name)
            throws IOException;

        /**
         * When this returns false, addMenuItems leaves the "Folder" entry out of the menu.
         */
        default boolean canCreateFolder() {
            return true;
        }

        /**
         * Creates an empty item with the given name in the given location.
         *
         * @throws IOException
         * @throws JsonException
         */
        LibraryItem<T> createItem(LibraryItem<T> loc, String name)
            throws JsonException,
            IOException;

        /**
         * Open the given item. The listener should be notified when the item
         * has been opened.
         */
        void open(LibraryItem<T> item, PresetListener listener);

        /**
         * Rename the item to the name provided.
         *
         * @throws IOException
         */
        void renameItem(LibraryItem<T> item, String name)
            throws JsonException,
            IOException;

        /**
         * Called only after the user answers "Yes" in confirmOverwrite; an exception is shown in a
         * "Save failed" dialog and the table is then not refreshed.
         */
        void save(LibraryItem<T> item)
            throws JsonException,
            IOException;

        /**
         * Called from confirmDelete after confirmation; for a folder the prompt warns that all its
         * contents go too.
         */
        void delete(LibraryItem<T> item)
            throws IOException;

        /**
         * Failures are shown in a "Could not share" dialog by onMenuAction.
         */
        void share(AppContext ac, LibraryItem<T> item)
            throws IOException;

        /**
         * Passed to FileTransfer.importFiles when the user picks Import, so the transfer knows
         * which kind of file to bring in.
         */
        int getKind();

        void cut(LibraryItem<T> item);

        void copy(LibraryItem<T> item);

        /**
         * The browser passes its current location (selected), not the row that was clicked, as the
         * paste target.
         */
        void paste(LibraryItem<T> item)
            throws IOException;

        /**
         * Width of the name field in the New, New Folder and Rename dialogs.
         */
        default Width getPreferredWidth() {
            return new Width(150);
        }

        /**
         * These columns sit between "Name" and "Modified", and their count decides which column
         * index createComparator treats as "Modified".
         */
        default List<Column> getExtraColumns() {
            return new ArrayList<>();
        }

        /**
         * Must return one value per extra column, in the same order; createRow calls it with the
         * row's item data, which can be null for rows that have only a file.
         */
        default String[] getExtraFields(T item) {
            return new String[0];
        }

        /**
         * Returns the item to pick in the list by default, or null for none.
         */
        default LibraryItem<T> getDefaultItem() {
            // Used by findIndex to choose the initially highlighted row; null makes the table
            // start at row 0.
            return null;
        }
    }

    /**
     * Built in the constructor with this browser as its binder, so the table pulls rows, menus and
     * comparators from the methods below.
     */
    protected final DataTable<T> table;
    private final ItemSource<T> source;
    protected final AppContext ac;
    /**
     * Subscribed on topic 10 in the constructor and unsubscribed in dispose.
     */
    private final blob.events.MessageBus eventBus;
    // Current location, where new items are created and pasted
    protected LibraryItem<T> selected;
    /**
     * Null means stale: the next getItems asks the source for a fresh root and maps selected into
     * it.
     */
    protected LibraryItem<T> rootItem;

    /*
     * Makes it possible to restore the last selected location when the editor
     * is closed then opened again.
     */
    private static final Map<String, LibraryItem<?>> itemCache = new HashMap<>();
    /**
     * Optional; when set it is told about an item just before the source opens it.
     */
    public Listener<LibraryItem<T>> loadListener;
    /**
     * The "Modified" column sits at index 1 + this count; for example, with two extra columns,
     * Name is 0, the extras are 1 and 2, and Modified is 3.
     */
    private final int extraColumnCount;

    /**
     * The title adds an "s" to the type name, for example "Theme" becomes "Themes". The columns
     * are Name, then the source's extra columns, then Modified. The last folder is restored from
     * the static cache and dropped if it has no file.
     */
    public ItemBrowser(AppContext ac, ItemSource<T> source) {
        super(ac);
        this.ac = ac;
        this.source = source;
        setTitle(source.getTypeName() + "s");
        List<Column> columns = new ArrayList<>();
        columns.add(new Column("Name", true, 1.0f));
        List<Column> extraColumns = source.getExtraColumns();
        extraColumnCount = extraColumns.size();
        columns.addAll(extraColumns);
        columns.add(new Column("Modified", true, 0.4f));
        // Passing this as the binder must come after the columns are final, because the table
        // reads them at construction.
        table = new DataTable<>(ac, columns, this);
        // Every cell of a newly built row gets gravity 3
        table.rowFactory = (context, index, cols) -> {
            ItemTable<T> row = new ItemTable<>(context, index, cols);
            Iterator<?> iterator = row.children.iterator();
            while (iterator.hasNext()) {
                ((TextCell) iterator.next()).gravity = 3;
            }
            return row;
        };
        addChild(table);
        // Topic 10 on the storage event bus; onEvent reacts to the same number.
        eventBus = new Services(ac).storage.eventBus;
        eventBus.subscribe(10, this);
        // The static map is shared by every browser, so entries are separated by the source's
        // cache key and cast back to this browser's item type.
        selected = (LibraryItem<T>) itemCache.get(source.getCacheKey());
        if (selected != null && selected.file == null) {
            selected = null;
        }
    }

    /**
     * Saves the current folder under the source's cache key, so the next browser for the same
     * source reopens there; a location without a file is not stored.
     */
    @Override
    public final void dispose() {
        super.dispose();
        eventBus.unsubscribe(10, this);
        if (selected.file != null) {
            itemCache.put(source.getCacheKey(), selected);
        }
    }

    /**
     * Linear search that compares each row's value to the source's default item with equals and
     * returns that row's index; it falls back to 0 when there is no default or no row matches.
     */
    @Override
    public final int findIndex(List rows) {
        LibraryItem<T> def = source.getDefaultItem();
        if (def == null) {
            return 0;
        }
        for (IndexedValue row : (List<IndexedValue>) rows) {
            if (((LibraryItem) row.getValue()).equals(def)) {
                return row.index;
            }
        }
        return 0;
    }

    /**
     * On first use after construction or refresh, reads the root and maps the remembered folder
     * onto the fresh tree with findByItem, falling back to the root when it is gone. It then
     * returns the back row (index -1) for the current folder, if that is not the root, followed by
     * each child with its position. For example, a subfolder with two children gives [(folder,-1),
     * (child0,0), (child1,1)].
     */
    @Override
    public final List<IndexedValue<LibraryItem<T>>> getItems() {
        if (rootItem == null) {
            rootItem = source.getRoot();
            if (selected == null) {
                selected = rootItem;
            } else {
                selected = rootItem.findByItem(selected);
                if (selected == null) {
                    selected = rootItem;
                }
            }
        }
        List<IndexedValue<LibraryItem<T>>> list = new ArrayList<>();
        // The current folder itself becomes the back row; at the root there is nothing to go back
        // to.
        if (!selected.equals(rootItem)) {
            list.add(IndexedValue.of(selected, -1));
        }
        for (int i = 0; i < selected.getChildren().size(); i++) {
            list.add(IndexedValue.of((LibraryItem<T>) selected.getChildren()
                .get(i),
                i));
        }
        return list;
    }

    @Override
    public final RowMapper<IndexedValue<LibraryItem<T>>, IndexedValue<LibraryItem<T>>> createRowConverter() {
        return new RowMapper() {

            // Uses the item's own name when it has data, otherwise the file name, then the extra
            // fields, then the formatted modification time. The date cell is an empty string when
            // there is no data or the timestamp is not positive.
            private Row<IndexedValue<LibraryItem<T>>> createRow(
                IndexedValue<LibraryItem<T>> from) {
                LibraryItem<T> item = (LibraryItem<T>) from.getValue();
                String[] extras = source.getExtraFields(item.item);
                List<String> fields = new ArrayList<>();
                if (item.item == null) {
                    fields.add(item.file.getName());
                } else {
                    fields.add(item.item.getName());
                }
                fields.addAll(Arrays.asList(extras));
                long modified = 0L;
                if (item.item != null) {
                    modified = item.item.getTimestamp();
                }
                if (modified > 0) {
                    fields.add(TextUtil.formatDate(modified));
                } else {
                    fields.add("");
                }
                return Row.of(from,
                    fields.toArray(new String[0]));
            }

            @Override
            public final Row map(Object from) {
                return createRow((IndexedValue<LibraryItem<T>>) from);
            }
        };
    }

    /**
     * The numeric ids are the action codes onMenuAction dispatches on: 0 open/load, 1 save, 4
     * rename, 2 delete, 6 paste, 3 share, 7 copy, 5 cut. Modify is offered only for items that
     * have data and whose selected flag is not set. Paste is always listed; Share, Copy and Cut
     * appear only for non-folders.
     */
    @Override
    public MenuItem createItemMenu(IndexedValue row) {
        LibraryItem item = (LibraryItem) row.getValue();
        boolean folder = item.isFolder();
        MenuItem menu = new MenuItem();
        MenuItem recall = menu.addSubmenu("Recall",
            Icons.NONE,
            0);
        if (folder) {
            recall.addItem(0,
                "Open",
                "folder",
                0);
        } else {
            recall.addItem(0,
                "Load",
                "folder",
                0);
        }
        if (item.item != null && !item.selected) {
            MenuItem modify = menu.addSubmenu("Modify",
                Icons.NONE,
                0);
            if (!item.isFolder()) {
                modify.addItem(1,
                    "Save",
                    "save",
                    0);
            }
            modify.addItem(4,
                "Rename",
                "labels",
                0);
            addItemMenus(item, modify);
            modify.addItem(2,
                "Delete",
                "trash",
                0);
        }
        MenuItem util = menu.addSubmenu("Util",
            Icons.NONE,
            0);
        util.addItem(6,
            "Paste",
            "paste",
            0);
        if (!folder) {
            util.addItem(3,
                "Share",
                "export",
                0);
            util.addItem(7,
                "Copy",
                "copy",
                0);
            util.addItem(5,
                "Cut",
                Icons.NONE,
                0);
        }
        return menu;
    }

    /**
     * Hook for subclasses; entries added here appear between Rename and Delete in the Modify
     * submenu.
     */
    protected void addItemMenus(LibraryItem<T> item, MenuItem modify) {
    }

    /**
     * Row filter used through matches; the default keeps every row.
     */
    public boolean accepts(IndexedValue<LibraryItem<T>> item) {
        return true;
    }

    /**
     * Toolbar menu ids form a separate id space from row actions: 0 New, 2 Folder, 1 Import, all
     * handled in menuItemSelected.
     */
    @Override
    public final void addMenuItems(MenuItem menu) {
        menu.addItem(0,
            "New",
            "new",
            0);
        if (source.canCreateFolder()) {
            menu.addItem(2,
                "Folder",
                "folder",
                0);
        }
        menu.addItem(1,
            "Import",
            "import",
            0);
    }

    /**
     * New and New Folder open a name dialog whose callback returns whether the creation succeeded.
     * For Import, choice 1 of the popup hands over to the platform's open; any other choice
     * imports files of the source's kind and then schedules a table reload as a UiTask.
     */
    @Override
    public void menuItemSelected(int id, Widget icon) {
        if (id == 0) {
            ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(ac,
                ac.ui.platform);
            dialog.title = ("New " + source.getTypeName());
            dialog.addItem(source.getPreferredWidth());
            dialog.show(this::createItem);
            return;
        }
        if (id == 2) {
            ConfirmDialogBuilder cfg = new ConfirmDialogBuilder(ac,
                ac.ui.platform);
            cfg.title = "New Folder";
            cfg.addItem(source.getPreferredWidth());
            cfg.show(this::createFolder);
            return;
        }
        if (id == 1) {
            new ExportPopup(ac,
                "Import",
                (t) -> {
                    if (t == 1) {
                        ac.ui.platform.open(ac);
                        return;
                    }
                    Services services = new Services(ac);
                    new FileTransfer(ac,
                        services.storage)
                            .importFiles(source.getKind(),
                                () -> new UiTask(this.table::reload)
                                    .schedule());
                }).buildMenu();
        }
    }

    /**
     * Reloading before the popup is built means the rows reflect the current tree when it appears.
     */
    @Override
    public final void buildMenu() {
        table.reload();
        super.buildMenu();
    }

    /**
     * Hook for subclasses to add controls to the toolbar placed above the table; it runs on every
     * layout.
     */
    protected void drawExtras(Toolbar toolbar, float width) {
    }

    @Override
    public final float maxContentWidth(float width, float height) {
        return Dimens.widthUnit * 15.0F;
    }

    /**
     * Small heights are used in full, larger ones are cut to 90%; for example, with a heightUnit
     * of 10, a height of 60 stays 60 while 200 becomes 180.
     */
    @Override
    public final float maxContentHeight(float width, float height) {
        if (height < Dimens.heightUnit * 8.0F) {
            return height;
        }
        return height * 0.9f;
    }

    /**
     * A new toolbar is built on each layout pass, so drawExtras output always reflects the current
     * width.
     */
    @Override
    public final void layoutChildren(float x, float y, float w, float h) {
        Toolbar toolbar = new Toolbar(4, Dimens.padding);
        drawExtras(toolbar,
            w);
        BorderLayout layout = new BorderLayout(Dimens.padding * 4.0F);
        layout.setTop(toolbar.build());
        layout.center = table;
        layout.build()
            .setBounds(x,
                y,
                w,
                h);
    }

    /**
     * Action 0 enters a directory or loads any other item, deciding by the file itself rather than
     * the folder flag. Paste targets the current folder, not the row. Errors from paste and share
     * are shown in dialogs, and only a successful paste refreshes the table.
     */
    public void onMenuAction(int id, LibraryItem<T> file) {
        if (id == 0) {
            if (file.file
                .isDirectory()) {
                selectItem(file);
            } else {
                loadItem(file);
            }
            return;
        }
        if (id == 1) {
            confirmOverwrite(file);
            return;
        }
        if (id == 4) {
            promptRename(file);
            return;
        }
        if (id == 2) {
            confirmDelete(file);
            return;
        }
        if (id == 5) {
            source.cut(file);
            return;
        }
        if (id == 7) {
            source.copy(file);
            // Copy gives feedback through a message report, while cut does not.
            MessageBus.report(ac,
                "Item copied",
                0);
            return;
        }
        if (id == 6) {
            try {
                source.paste(selected);
                refresh();
            } catch (IOException e) {
                MessageDialog err = MessageDialog.create(ac,
                    "Paste error",
                    e.getMessage());
                err.buildMenu();
            }
            return;
        }
        if (id == 3) {
            try {
                source.share(ac,
                    file);
            } catch (IOException e) {
                MessageDialog err = MessageDialog.create(ac,
                    "Could not share",
                    e.getMessage());
                err.buildMenu();
            }
            return;
        }

    }

    /**
     * Uses reference equality: choosing the current folder, which is the back row, moves up to its
     * containing folder, and any other folder is entered. This only reloads the table; the tree is
     * not re-read from the source.
     */
    private void selectItem(LibraryItem<T> file) {
        if (selected == file) {
            selected = rootItem.findContaining(file);
        } else {
            selected = file;
        }
        table.reload();
    }

    /**
     * The dialog is prefilled with the current name; renameItem runs on confirmation.
     */
    private void promptRename(LibraryItem<T> file) {
        ConfirmDialogBuilder cfg = new ConfirmDialogBuilder(ac,
            ac.ui.platform);
        cfg.title = ("Rename " + file.getName());
        cfg.addItem(source.getPreferredWidth());
        cfg.message = file.getName();
        cfg.show((n) -> renameItem(file,
            n));
    }

    /**
     * New folders go into the current location; false is returned to the dialog callback when the
     * source throws, after the error is shown.
     */
    private boolean createFolder(String name) {
        try {
            source.createFolder(selected,
                name);
        } catch (IOException e) {
            MessageDialog err = MessageDialog.create(ac,
                "Failed",
                e.getMessage());
            err.buildMenu();
            return false;
        }
        refresh();
        return true;
    }

    /**
     * The item is created in the current location; the returned item is not used, and the new row
     * comes from the refresh.
     */
    private boolean createItem(String name) {
        try {
            source.createItem(selected,
                name);
        } catch (JsonException | IOException e) {
            MessageDialog err = MessageDialog.create(ac,
                "Save failed",
                e.getMessage());
            err.buildMenu();
            return false;
        }
        refresh();
        return true;
    }

    /**
     * Returns true only when the source renamed the item without throwing, after which the tree is
     * re-read.
     */
    private boolean renameItem(LibraryItem<T> file, String name) {
        try {
            source.renameItem(file,
                name);
        } catch (JsonException | IOException e) {
            MessageDialog err = MessageDialog.create(ac,
                "Rename failed",
                e.getMessage());
            err.buildMenu();
            return false;
        }
        refresh();
        return true;

    }

    /**
     * Nothing is written until "Yes" is pressed; "No" has no handler and only dismisses the
     * dialog.
     */
    private void confirmOverwrite(LibraryItem<T> file) {
        MessageDialog alert = new MessageDialog(ac);
        alert.setTitle("Overwrite " + source.getTypeName() + "?");
        alert.setMessage("Overwrite " + file.getName() + "?");
        alert.setPositiveButton("Yes",
            (location) -> {
                try {
                    source.save(file);
                } catch (JsonException | IOException e) {
                    MessageDialog err = MessageDialog.create(ac,
                        "Save failed",
                        e.getMessage());
                    err.buildMenu();
                    return;
                }
                refresh();
            });
        alert.setNegativeButton("No",
            null);
        alert.buildMenu();
    }

    /**
     * Passes this browser as the PresetListener, so the source's completion callback reaches
     * onChanged or onAdded, which close the popup.
     */
    protected final void loadItem(LibraryItem<T> file) {
        if (loadListener != null) {
            loadListener.startLoading(file);
        }
        source.open(file,
            this);
    }

    /**
     * Called by the source once an item has been opened; the browser closes itself.
     */
    @Override
    public final void onChanged() {
        close();
    }

    @Override
    public final void onAdded(StatusInfo info) {
        close();
    }

    /**
     * Open failures reported here leave the popup open and are otherwise ignored.
     */
    @Override
    public final void onRemoved(StatusInfo info) {
    }

    @Override
    public final void onScopeChanged(int newScope) {
    }

    /**
     * The prompt wording differs for folders to warn that the contents are deleted as well; the
     * table is refreshed only after a successful delete.
     */
    private void confirmDelete(LibraryItem<T> file) {
        MessageDialog alert = new MessageDialog(ac);
        if (file.isFolder()) {
            alert.setTitle("Delete Folder?");
            alert.setMessage("Delete folder " + file.getName() + " and all its contents?");
        } else {
            alert.setTitle("Delete " + source.getTypeName() + "?");
            alert.setMessage("Delete " + file.getName() + "?");
        }
        alert.setPositiveButton("Yes",
            (location) -> {
                try {
                    source.delete(file);
                } catch (IOException e) {
                    MessageDialog err = MessageDialog.create(ac,
                        "Delete failed",
                        e.getMessage());
                    err.buildMenu();
                    return;
                }
                refresh();
            });
        alert.setNegativeButton("No",
            null);
        alert.buildMenu();
    }

    /**
     * The Modified column compares raw timestamps, with missing data counted as 0; other columns
     * use the table's own comparator. The result is wrapped so that, for example, sorting by name
     * ascending with a folder "b" and a file "a" still puts "b" first.
     */
    @Override
    public final Comparator<Row<IndexedValue<LibraryItem<T>>>> createComparator(int column,
        boolean ascending) {
        Comparator<Row<IndexedValue<LibraryItem<T>>>> c;
        // The "Modified" column is compared by time in milliseconds, in the order asked for. Items
        // without data count as 0.
        if (column == 1 + extraColumnCount) {
            c = (
                Row<IndexedValue<LibraryItem<T>>> a,
                Row<IndexedValue<LibraryItem<T>>> b) -> {
                LibraryItem<T> ai = a.item.getValue();
                LibraryItem<T> bi = b.item.getValue();
                long as = 0L;
                if (ai.item != null) {
                    as = ai.item.getTimestamp();
                }
                long bs = 0L;
                if (bi.item != null) {
                    bs = bi.item.getTimestamp();
                }
                return ascending ? Long.compare(as, bs) : Long.compare(bs, as);
            };
        } else {
            c = table.getComparator(column,
                ascending);
        }

        return (
            Row<IndexedValue<LibraryItem<T>>> a,
            Row<IndexedValue<LibraryItem<T>>> b) -> {
            // The "back" row always stays at the top, in either order
            if (a.item.index == -1) {
                return -1;
            }
            if (b.item.index == -1) {
                return 1;
            }
            LibraryItem<T> ai = a.item.getValue();
            LibraryItem<T> bi = b.item.getValue();
            // Folders come before other items
            int result = (bi.isFolder() ? 1 : 0) - (ai.isFolder() ? 1 : 0);
            if (result == 0) {
                result = c.compare(a,
                    b);
            }
            return result;
        };
    }

    /**
     * Storage events can arrive off the UI thread, so the refresh is scheduled as a UiTask rather
     * than run here.
     */
    @Override
    public final void onEvent(int event, Object wrapper, Object extra) {
        if (event == 10) {
            new UiTask(this::refresh).schedule();
        }
    }

    /**
     * Clearing rootItem makes the next getItems fetch a new root and re-resolve the current
     * folder, which falls back to the root if it was deleted.
     */
    public final void refresh() {
        rootItem = null;
        table.reload();
    }

    /**
     * A plain activation of a row is treated as action 0: enter a folder or load an item.
     */
    @Override
    public final void onMenuAction(LibraryItem item) {
        onMenuAction(0,
            item);
    }

    @Override
    public void onItemAction(int action, LibraryItem item) {
        onMenuAction(action,
            item);
    }

    /**
     * The table's filter hook; it forwards to accepts with the row value cast to the browser's row
     * type.
     */
    @Override
    public boolean matches(Object item) {
        return accepts((IndexedValue<LibraryItem<T>>) item);
    }

    /**
     * Row view with an icon cell first and one text cell for each remaining column; bind sets the
     * icon before the cells receive their text.
     */
    static final class ItemTable<T extends LibraryEntry> extends RowView implements LongClickHandler<Object> {

        public ItemTable(AppContext ac, int index, Column[] columns) {
            super(ac, index);
            // Starts with the "preset" icon; applyRowStyle swaps it per row on every bind.
            IconCell iconCell = new IconCell(ac, "", "preset", 1, 0);
            iconCell.icon.setScale(0.5f);
            addChild(iconCell);
            for (int i = 1; i < columns.length; i++) {
                addChild(new TextCell(ac,
                    "",
                    1,
                    0));
            }
        }

        /**
         * Chooses "folder" for folders and "preset" otherwise, and the back row (index -1) always
         * gets "back", even when it is a folder.
         */
        private void applyRowStyle(Property<String>[] cells,
            Row<IndexedValue<LibraryItem<T>>> row) {
            LibraryItem<T> item = row.item.getValue();
            String icon = "preset";
            if (item.isFolder()) {
                icon = "folder";
            }
            if (row.item.index == -1) {
                icon = "back";
            }
            ((IconCell) children.get(0)).icon.setIcon(icon);
            super.bind(cells,
                row);
        }

        /**
         * Gives visual press feedback; each touch handler below updates it before delegating to
         * the base row.
         */
        private final TouchFeedback touchHandler = new TouchFeedback(this);

        @Override
        public final boolean onTouchDown(float x,
            float y,
            int button) {
            touchHandler.press();
            return super.onTouchDown(x,
                y,
                button);
        }

        @Override
        public final void onTouchUp(float x,
            float y,
            int button) {
            touchHandler.release();
            super.onTouchUp(x,
                y,
                button);
        }

        @Override
        public final boolean cancelTouch() {
            touchHandler.cancel();
            return super.cancelTouch();
        }

        /**
         * Long clicks are forwarded to the row's own onLongClick with the given index; the item
         * argument is ignored.
         */
        @Override
        public final void onItemLongClick(int index,
            Object item) {
            onLongClick(index);
        }

        /**
         * Entry point the table uses to fill a row; the row is cast to this browser's row type
         * before styling.
         */
        @Override
        public final void bind(Property[] cells,
            Object row) {
            applyRowStyle(cells,
                (Row<IndexedValue<LibraryItem<T>>>) row);
        }
    }

}
