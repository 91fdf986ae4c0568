package blob.clipboard;

import java.util.HashMap;
import java.util.Map;

/**
 * What was cut or copied, by the kind of item it is.
 */
public final class Clipboard {
	private final Map<String, Object> items = new HashMap<>();

	/**
	 * synchronized so threads see each other's items. A new item replaces the old one under its
	 * key.
	 */
	public synchronized void put(String key, Object item) {
		items.put(key, item);
	}

	public synchronized Object get(String key) {
		return items.get(key);
	}
}
