package blob.data;

import blob.property.Property;

/**
 * Creates plain {@link Property} values.
 */
public final class Properties {

	public static <T> Property<T> create(T value) {
		// Each call makes a new property, linked to no other.
		return new Property<>(value);
	}
}
