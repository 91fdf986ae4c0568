package blob.values;

import blob.property.Property;

/**
 * Two values that belong together.
 */
public final class ValuePair {
	public final Property<Integer>[] values;

	@SuppressWarnings("unchecked")
	public ValuePair() {
		values = new Property[] {new Property<>(0), new Property<>(0)};
	}
}
