package blob.ui;

/** Told which item or button was clicked. */
public interface ClickListener {

    /**
     * Gets only the index; look the item up by it if needed.
     */
    void onClick(int index);
}
