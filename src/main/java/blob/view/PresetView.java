package blob.view;

import blob.app.Application;
import blob.item.Item;
import blob.item.ItemContainer;
import blob.layout3.ChannelLayout;
import blob.registry.RegistryEntry;

/**
 * The view of a channel strip preset: its strip layout and the items the strip shows, which
 * layouts find by id like their own.
 */
public class PresetView {
	public final ChannelLayout layout;
	/**
	 * Starts empty; findItem sees only what is added here afterwards.
	 */
	public final ItemContainer items = new ItemContainer();
	protected final Application env;

	public PresetView(ChannelLayout layout, Application env) {
		this.layout = layout;
		this.env = env;
	}

	/**
	 * Returns the first item in list order whose uid equals id, or null when none does; a null id
	 * matches nothing.
	 */
	public RegistryEntry findItem(String id) {
		for (Item item : items.getItems())
			if (item.uid.equals(id))
				return item;
		return null;
	}
}
