/*
 * Holds two integer properties, keyed key.0 and key.1, both starting at 0.
 */
package blob.values;

import blob.property.Property;

/**
 * Two values that belong together.
 */
public final class ValuePair {
	public final Property<Integer>[] values;

	@SuppressWarnings("unchecked")
	public ValuePair(String key) {
		values = new Property[] {new Property<>(key + ".0", 0), new Property<>(key + ".1", 0)};
	}
}
