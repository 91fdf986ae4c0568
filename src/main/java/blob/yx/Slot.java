package blob.yx;

/** A slot (cue) of a show track's bank. */
public interface Slot {
    /**
     * Shown as the slot's label. For scenes it is the library item's name, not its file name.
     */
    String getName();

    /**
     * The slot's position in its bank's list, counted from 0.
     */
    int getIndex();
}
