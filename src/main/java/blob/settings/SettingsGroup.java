/*
 * Titled, ordered list of settings rows; addItem appends a row and returns the group so calls
 * chain.
 */
package blob.settings;

import java.util.ArrayList;
import java.util.List;

/** A titled group of settings rows. */
public class SettingsGroup {
	public final String title;
	public final List<SettingsItem<?>> items = new ArrayList<>();

	public SettingsGroup(String title) {
		this.title = title;
	}

	public SettingsGroup addItem(SettingsItem<?> item) {
		items.add(item);
		return this;
	}
}
