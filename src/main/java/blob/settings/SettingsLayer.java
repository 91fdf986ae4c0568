package blob.settings;

/** A part of the app that saved settings can hold: its id and its name. */
public final class SettingsLayer {
	/**
	 * Both are fixed at construction.
	 */
	public final int id;
	public final String label;

	public SettingsLayer(int id, String label) {
		this.id = id;
		this.label = label;
	}
}
