package blob.uiitems;

import blob.factory.ItemFactory;
import blob.item.Item;
import blob.types.TypeInfo;

/** An item type the layout editor offers to add, by the name it shows. */
public final class UiItemRef {
	private final ItemFactory factory;
	private final TypeInfo type;
	private final String name;

	public UiItemRef(ItemFactory factory, String type, String name) {
		this.factory = factory;
		this.type = new TypeInfo(type);
		this.name = name;
	}

	/** A new item of the type, a fifth of the view in size. */
	public Item create() {
		final Item item = factory.create(type);
		// Each side a fifth of the view: 0.2 of its width and 0.2 of its height.
		item.size.set(0.2f, 0.2f);
		return item;
	}

	@Override
	public String toString() {
		// The shown name, so lists that print items show it directly.
		return name;
	}
}
