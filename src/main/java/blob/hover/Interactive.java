package blob.hover;

/** Something that reacts to the pointer entering and leaving it. */
public interface Interactive {

    /**
     * Called with true when the pointer enters and false when it leaves.
     */
    void onHover(boolean entered);
}
