package blob.yx;

import java.util.List;
import blob.property.Property;

/** The slots of a show track: the current one (loaded) and the selected one (next to go). */
public interface SlotBank {
    String getName();

    List<? extends Slot> getSlots();

    /**
     * The index of the loaded slot. SceneTrack starts at -1, meaning none is loaded.
     */
    Property<Integer> getCurrent();

    Property<Integer> getSelection();

    /** The slot before or after the index; null at the bank's end. */
    Slot prevSlot(int index);

    Slot nextSlot(int index);

    int size();

    /**
     * index must be in 0..size()-1.
     */
    Slot getSlot(int index);

    /** Loads the slot and makes it the current one. */
    void select(int index);
}
