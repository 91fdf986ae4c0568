package blob.ui;

/** Told which item or button was held down. */
public interface LongClickListener {

    /**
     * Gets only the index, unlike LongClickHandler, which also gets the item.
     */
    void onLongClick(int index);
}
