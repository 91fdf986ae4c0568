package blob.selection;

import blob.items.Item;

import java.util.ArrayList;
import java.util.List;

/** The items toggled on, and the slot and mode they are chosen in. */
public final class Selection {
	private final List<Item> items = new ArrayList<>();
	private int slot = -1, mode;

	/** The slot chosen; -1 for none. */
	public int slotFor(boolean secondary) {
		// secondary is not looked at: both give the same slot.
		return slot;
	}

	public int mode() {
		return mode;
	}

	/** Toggles the item: selected when it was not, else no longer. */
	public void select(Item item) {
		// remove returns false when the item was absent, and then it is added. Item equality
		// decides.
		if (!items.remove(item)) items.add(item);
	}
}
