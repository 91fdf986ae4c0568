/*
 * Rebuilds every row view from scratch on each reload. Items come from the binder, filtered by
 * matches and converted by its row converter, or from the mapper's items. They are sorted by the
 * current sort column, and each gets a RowView from rowFactory bound to its Row. Layout derives
 * column widths from weights, puts the titles in the first row-height band and the rows below it,
 * shifted by scroll. Row views call back rowClicked and rowLongClicked, which route to the binder
 * or to listener. The selection is held in selectedRow and, when one is bound, mirrored into a
 * Property.
 */
package blob.table;

import blob.app.AppContext;
import blob.cell.TextCell;
import blob.library.LibraryItem;
import blob.menu.MenuItem;
import blob.popup.ChoicePopup;
import blob.property.Property;
import blob.render.Renderer;
import blob.text.Label;
import blob.ui.Dimens;
import blob.util.IndexedValue;
import blob.widget.Container;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * A table of rows under a header of column titles; a click on a sortable title sorts by that column, the
 * wheel scrolls. Its rows come either from a {@link Binder} (library items, each row an {@link IndexedValue}
 * of a {@link LibraryItem}: a click opens the item, a long click shows its menu) or from a {@link RowMapper}'s
 * items (a click and a long click go to the {@link #listener}).
 */
public class DataTable<T> extends Container {

    /** The side that lists the items of a library table and acts on them. */
    public interface Binder {
        /** The index (as in the IndexedValue) of the row to select first. */
        int findIndex(List rows);

        /**
         * reload filters these items through matches and converts them; findIndex receives this
         * same unfiltered list.
         */
        List getItems();

        /**
         * Asked for afresh on every reload.
         */
        RowMapper createRowConverter();

        /**
         * Root of the long-click menu; only its leaf entries are offered.
         */
        MenuItem createItemMenu(IndexedValue row);

        /**
         * Called on a plain click with the row's item.
         */
        void onMenuAction(LibraryItem item);

        /**
         * Called with the id of the chosen menu leaf.
         */
        void onItemAction(int action, LibraryItem item);

        boolean matches(Object item);

        /**
         * Used instead of getComparator whenever a binder is set; it sorts the Row objects.
         */
        Comparator createComparator(int column, boolean ascending);
    }

    public interface RowFactory {
        RowView create(AppContext ac, int index, Column[] columns);
    }

    /**
     * The default gives one empty text cell per column; layout places a view's children by column
     * position.
     */
    public RowFactory rowFactory = (ac, index, columns) -> {
        final RowView row = new RowView(ac, index);
        for (int i = 0; i < columns.length; i++) row.addChild(new TextCell(ac, "", 1, 0));
        return row;
    };

    public TableListener listener;

    /** Whether a click selects the row. */
    public boolean selectable;

    /**
     * Starts empty so that widths and layout work before any columns are set.
     */
    private Column[] columns = new Column[0];

    private final Binder binder;

    private RowMapper mapper;

    private final List<Row> rows = new ArrayList<>();

    private final List<RowView> views = new ArrayList<>();

    private final List<Label> titles = new ArrayList<>();

    RowView selectedRow;

    private Property<Integer> selection;

    /**
     * -1 means unsorted; reload sorts only when this is 0 or more.
     */
    private int sortColumn = -1;

    private boolean ascending = true;

    /**
     * How far the rows are shifted up, in the same units as the row height; layout clamps it.
     */
    private float scroll;

    public DataTable(AppContext ac) {
        this(ac, new ArrayList<>(), null);
    }

    public DataTable(AppContext ac, List<Column> columns, Binder binder) {
        super(ac);
        this.binder = binder;
        setColumns(columns.toArray(new Column[0]));
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
        // Old titles are removed first, so repeated calls do not pile up labels.
        for (Label title : titles) removeChild(title);
        titles.clear();
        for (Column column : columns) {
            final Label title = new Label(context, column.name, 1);
            titles.add(title);
            addChild(title);
        }
    }

    public void setRowMapper(RowMapper mapper) {
        this.mapper = mapper;
        reload();
    }

    /** Selects the first row the test accepts and keeps its position in the property; a click changes both. */
    public void bindSelection(Property<Integer> selection, BiPredicate<Row, Integer> test) {
        this.selection = selection;
        // Rows and views share indexes because reload adds exactly one view per row, in the same
        // order. If no row passes the test, the property is kept but nothing is selected.
        for (int i = 0; i < rows.size(); i++) {
            if (test.test(rows.get(i), i)) {
                select(views.get(i));
                return;
            }
        }
    }

    /** The order of a column: its cells' texts, ignoring case. */
    public <R extends Row> Comparator<R> getComparator(int column, boolean ascending) {
        // Missing cells and null values compare as empty text, so they come first when ascending.
        final Comparator<R> c = Comparator.comparing(r -> text(r, column), String.CASE_INSENSITIVE_ORDER);
        return ascending ? c : c.reversed();
    }

    private static String text(Row row, int column) {
        final Object v = column < row.cells.length && row.cells[column] != null ? row.cells[column].get() : null;
        return v == null ? "" : v.toString();
    }

    /** Builds the rows again from the binder or the mapper's items. */
    public void reload() {
        // Each old view is released before it is dropped, since every reload builds new views.
        for (RowView view : views) {
            view.release();
            removeChild(view);
        }
        views.clear();
        rows.clear();
        selectedRow = null;
        // With a binder the mapper is ignored; with neither, or with a mapper without items, the
        // table is empty.
        final List<?> items = binder != null ? binder.getItems() : mapper != null && mapper.items != null ? mapper.items : List.of();
        final RowMapper m = binder != null ? binder.createRowConverter() : mapper;
        for (Object item : items) {
            // Items the binder rejects get no row, so a row's position can differ from the item's
            // position in the list.
            if (binder == null || binder.matches(item)) rows.add(m.map(item));
        }
        if (sortColumn >= 0) rows.sort(binder != null ? binder.createComparator(sortColumn, ascending) : getComparator(sortColumn, ascending));
        for (Row row : rows) {
            // views.size() gives each view its position after filtering and sorting, which layout
            // uses to place it.
            final RowView view = rowFactory.create(context, views.size(), columns);
            view.table = this;
            view.bind(row.cells, row);
            views.add(view);
            addChild(view);
        }
        if (binder != null) {
            final int first = binder.findIndex(items);
            // Picks the view whose IndexedValue index equals findIndex's result; if that item was
            // filtered out, none is picked. Only selectedRow is set here, not the bound property.
            for (RowView view : views) if (((IndexedValue) ((Row) view.rowData).item).index == first) selectedRow = view;
        }
        layout();
    }

    void rowClicked(RowView view) {
        final Row row = (Row) view.rowData;
        // A binder table always selects on a click; otherwise only when selectable is set.
        if (selectable || binder != null) select(view);
        if (binder != null) binder.onMenuAction((LibraryItem) ((IndexedValue) row.item).getValue());
        else if (listener != null) listener.onItemClick(view.index, row);
    }

    void rowLongClicked(RowView view) {
        final Row row = (Row) view.rowData;
        if (binder == null) {
            if (listener != null) listener.onItemLongClick(view.index, row);
            return;
        }
        final IndexedValue value = (IndexedValue) row.item;
        final List<MenuItem> entries = new ArrayList<>();
        leaves(binder.createItemMenu(value), entries);
        // The popup lists the leaf labels; the chosen position maps back to that entry's id.
        new ChoicePopup(context, ((LibraryItem) value.getValue()).getName(), entries.stream().map(e -> e.label).toArray(),
            i -> binder.onItemAction(entries.get(i).id, (LibraryItem) value.getValue())).buildMenu();
    }

    /**
     * Collects leaves depth-first in menu order; the root itself is never added, even when it has
     * no children.
     */
    private static void leaves(MenuItem menu, List<MenuItem> into) {
        for (MenuItem item : menu.children) {
            if (item.children.isEmpty()) into.add(item);
            else leaves(item, into);
        }
    }

    private void select(RowView view) {
        selectedRow = view;
        if (selection != null) selection.set(view.index, this);
    }

    @Override public boolean scrolled(float amountX, float amountY) {
        // One wheel unit scrolls one row height.
        scroll += amountY * Dimens.rowHeight;
        layout();
        return true;
    }

    @Override public boolean onTouchDown(float x, float y, int button) {
        // Only a touch within the first row height is taken as a header click.
        if (y >= Dimens.rowHeight) return false;
        float left = 0;
        final float[] widths = widths();
        for (int i = 0; i < columns.length; i++) {
            if (x >= left && x < left + widths[i] && columns[i].sortable) {
                // Clicking the sorted column again flips its direction, and a new column starts
                // ascending: with column 2 ascending, a click on 2 gives descending, then a click
                // on 0 gives ascending.
                ascending = sortColumn != i || !ascending;
                sortColumn = i;
                reload();
            }
            left += widths[i];
        }
        // Any header touch is consumed, even one off a sortable title.
        return true;
    }

    /** Widths of the columns: shares of the table's width by weight, within each column's bounds. */
    private float[] widths() {
        float total = 0;
        for (Column c : columns) total += c.weight;
        final float[] widths = new float[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Example: width 300 and weights 1 and 2 give 100 and 200; a maxWidth of 150 on the
            // second gives 150, so the widths need not fill the table. A total weight of 0 makes
            // every width 0 before the bounds apply.
            widths[i] = total > 0 ? width * columns[i].weight / total : 0;
            if (columns[i].minWidth > 0) widths[i] = Math.max(columns[i].minWidth, widths[i]);
            if (columns[i].maxWidth > 0) widths[i] = Math.min(columns[i].maxWidth, widths[i]);
        }
        return widths;
    }

    @Override public void layout() {
        final float h = Dimens.rowHeight;
        // Keeps scroll between 0 and the rows' total height minus the space under the header. For
        // example, 10 rows of 40 in a table 240 high allow at most 400 − 200 = 200. When the rows
        // fit, that bound is negative and the scroll becomes 0.
        scroll = Math.max(0, Math.min(scroll, views.size() * h - (height - h)));
        final float[] widths = widths();
        float left = x;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setBounds(left + Dimens.padding, y, widths[i] - Dimens.padding, h);
            left += widths[i];
        }
        for (RowView view : views) {
            final float top = y + h + view.index * h - scroll;
            // Only a row lying wholly inside the area under the header counts as visible; a partly
            // shown row is hidden.
            view.visible = top >= y + h && top + h <= y + height;
            view.setBounds(x, top, width, h);
            left = x;
            // Cells take the column widths by child position; children beyond the column count are
            // left unplaced.
            for (int i = 0; i < view.children.size() && i < widths.length; i++) {
                view.children.get(i).setBounds(left + Dimens.padding, top, widths[i] - Dimens.padding, h);
                view.children.get(i).layout();
                left += widths[i];
            }
        }
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        super.draw(renderer, parentAlpha);
        // Drawn after the children: a half-alpha line, one stroke thick, along the bottom of the
        // header band.
        renderer.setAlpha(parentAlpha * 0.5f);
        renderer.drawRegion(pixel, x, y + Dimens.rowHeight - Dimens.stroke, width, Dimens.stroke);
    }
}
