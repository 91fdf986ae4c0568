package blob.settings;

import blob.property.Property;

/**
 * Writes settings of a connected mixer.
 */
public interface SettingsStore {
	/**
	 * Readies the store for a series of writes, such as a preset restore.
	 */
	void prepare();

	<T> void set(Property<T> property, T value);
}
