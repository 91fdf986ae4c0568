/*
 * Makes properties whose getRange returns the given range, through an anonymous Property subclass;
 * the shorter overload passes a null key.
 */
package blob.properties;

import blob.property.Property;
import blob.range.ValueRange;

/**
 * Makes properties that carry a range.
 */
public final class PropertyFactory {

	public static <T> Property<T> create(T value, ValueRange range) {
		return create(null, value, range);
	}

	public static <T> Property<T> create(String key, T value, ValueRange range) {
		return new Property<T>(key, value) {
			@Override
			public ValueRange getRange() {
				return range;
			}
		};
	}
}
