package blob.table;

import java.util.List;

/** Turns the items of a table into its rows. */
public abstract class RowMapper<I, V> {

    /** The items a table without a binder shows. */
    public List<I> items;

    public abstract Row<V> map(I item);

    /**
     * Keeps the list itself; the table reads it on its next reload.
     */
    public void bind(List<I> items) {
        this.items = items;
    }
}
