package blob.inventory;

import blob.items.Item;
import blob.placement.Placement;

/** A session's items by slot. */
public final class ItemTable {
	public Item[] slots = new Item[0];

	/** The item in the slot; null for an empty slot or one past the end. */
	public Item getItem(int slot) {
		// A negative or too-large slot gives null instead of throwing.
		return slot >= 0 && slot < slots.length ? slots[slot] : null;
	}

	/** Where the item sits in the mode; its spot is null when it sits nowhere. */
	public Placement findPlacement(Item item, int mode) {
		final Placement placement = new Placement();
		for (int i = 0; i < slots.length; i++)
			if (slots[i] == item) placement.spot = "Slot " + (i + 1);
		return placement;
	}
}
