package blob.util;

import java.util.UUID;

/** Ids of layouts, items and presets. */
public final class Ids {
	private Ids() {
	}

	/** A new random id. */
	public static String newId() {
		// A random UUID in its 36-character text form.
		return UUID.randomUUID().toString();
	}
}
