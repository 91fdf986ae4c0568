package blob.settings;

/** Told when the saved settings change. */
public interface SettingsListener {
	/**
	 * No detail of what changed is passed.
	 */
	void settingsChanged();
}
