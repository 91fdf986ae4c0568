package blob.item;

import blob.app.Application;
import blob.factory.ItemFactory;
import blob.json.JsonException;

import java.util.ArrayList;
import java.util.List;

/** The items of one view of a layout, in drawing order: the last one is on top. */
public class ItemContainer {
	private final List<Item> items = new ArrayList<>();

	public List<Item> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void clear() {
		items.clear();
	}

	/** Adds the item at the index, or on top for -1. */
	public void add(Item item, int index) {
		// Any negative index puts the item last, on top; an index past the size throws.
		items.add(index < 0 ? items.size() : index, item);
	}

	/** Adds the item on top. */
	public void add(Item item) throws JsonException {
		insert(item, -1);
	}

	/** Adds the item at the index, or on top for -1; an item without a type could not be saved. */
	public void insert(Item item, int index) throws JsonException {
		// Checked before adding, so a typeless item never enters the list.
		if (item.type == null)
			throw new JsonException("Item without type");
		add(item, index);
	}

	/** Takes the other container's items, after its own. */
	public void copyFrom(ItemContainer other) {
		// The same item objects end up in both containers; none are copied.
		items.addAll(other.items);
	}

	public void remove(Item item) {
		items.remove(item);
	}

	/** The item types the editor offers for this container. */
	public ItemFactory getCatalog(Application env) {
		return getFactory(env);
	}

	/** The factory that builds this container's items from JSON with the application's resources. */
	public ItemFactory getFactory(Application env) {
		// A new factory on each call.
		return new ItemFactory();
	}
}
