package blob.session;

import blob.config.Options;
import blob.inventory.ItemTable;
import blob.items.Item;
import blob.property.Property;
import blob.ui.UiState;

/** A session: its panels, its options, its items and which one is selected. */
public final class Session {
	public final Panels panels = new Panels();
	public final Config config = new Config();
	public final ItemTable items = new ItemTable();
	public final SelectionState selectionState = new SelectionState();

	public static final class Panels {
		public final UiState ui = new UiState();
	}

	public static final class Config {
		public final Options options = new Options();
	}

	public static final class SelectionState {
		public final Property<Item> selected = new Property<>(null);
	}
}
