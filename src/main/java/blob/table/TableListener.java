package blob.table;

/** Told of clicks and long clicks on the items of a list. */
public interface TableListener<T> {

    /**
     * index is the row's sorted position in the table.
     */
    void onItemClick(int index, T item);

    void onItemLongClick(int index, T item);
}
