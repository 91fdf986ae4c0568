package blob.ui;

/** Told that an item was held down, or clicked with the right button. */
public interface LongClickHandler<T> {

    /**
     * Gets the item itself as well as its index, unlike LongClickListener.
     */
    void onItemLongClick(int index, T item);
}
