package blob.ui;

/** Told of an action on an item, with what it carries. */
public interface ActionListener<T> {

    /**
     * index is the item's position; data is whatever the sender passes along.
     */
    void onAction(int index, T data);
}
