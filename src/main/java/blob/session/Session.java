package blob.session;

import blob.app.AppContext;
import blob.config.Options;
import blob.inventory.ItemTable;
import blob.items.Item;
import blob.property.Property;
import blob.state.AppState;
import blob.ui.UiState;

/**
 * The app's session as a page opened in the window sees it: its state at the time, its panels, its
 * options, its items and which one is selected.
 */
public final class Session {
	public final AppState state;
	/**
	 * Panels, options, items and selection are made new for each session, not shared.
	 */
	public final Panels panels = new Panels();
	public final Config config = new Config();
	public final ItemTable items = new ItemTable();
	public final SelectionState selectionState = new SelectionState();

	public Session(AppContext context) {
		// appState is read once, at construction; a value set on it later is not picked up.
		state = context.environment.getApp().appState.get();
	}

	public static final class Panels {
		public final UiState ui = new UiState();
	}

	public static final class Config {
		public final Options options = new Options();
	}

	public static final class SelectionState {
		/**
		 * Starts with nothing selected: null.
		 */
		public final Property<Item> selected = new Property<>(null);
	}
}
