package blob.ui;

import blob.property.Property;
import blob.widget.Widget;

/** The state of a session's panels: its settings and the panel shown. */
public final class UiState {
	/**
	 * Final: callers share one Settings object, changed through its properties.
	 */
	private final Settings settings = new Settings();
	private Widget panel;

	public Settings settings() {
		return settings;
	}

	public Widget getPanel() {
		return panel;
	}

	public static final class Settings {
		/** Whether a tap toggles an item instead of acting on it. */
		public final Property<Boolean> sticky = new Property<>(false);
	}
}
