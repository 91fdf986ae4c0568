package blob.table;

/** Told of the buttons of a {@link ButtonRow} and of rows moved. */
public interface RowListener {

    /**
     * action is the id of the menu entry behind the button.
     */
    void onRowButton(int action, Object item);

    void onItemMoved(int index, int position, Object item);
}
