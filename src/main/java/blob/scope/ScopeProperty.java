package blob.scope;

import blob.property.Property;

/**
 * The scope mask a preset page filters by; it starts from the app's scope filter and writes every
 * change back to it.
 */
public final class ScopeProperty extends Property<Integer> {
	private final Property<Integer> filter;

	public ScopeProperty(Property<Integer> filter) {
		// Starts from the filter's value at construction.
		super(filter.get());
		this.filter = filter;
	}

	/**
	 * Sets the mask with no change source.
	 */
	public void set(int value) {
		set(value, null);
	}

	@Override
	public void set(Integer value, Object source) {
		// Sets itself first, then the filter with the same source, so watchers of either see the
		// change.
		super.set(value, source);
		filter.set(value, source);
	}
}
