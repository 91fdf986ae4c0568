package blob.mapping;

import blob.property.Property;
import blob.range.ValueRange;

/**
 * A stored name shown as its index in a list of names; setting an index stores its name.
 */
public final class EnumMappedProperty extends Property<Integer> {
	private final Property<String> source;
	private final String[] names;
	private final ValueRange range;

	public EnumMappedProperty(Property<String> source, String[] names, ValueRange range) {
		// A stored name that is not in names gives index -1, here and on every later change.
		super(indexOf(names, source.get()));
		this.source = source;
		this.names = names;
		this.range = range;
		// Changes go on through super.set, because this class's own set writes back to the source.
		source.addListener((name, from) -> super.set(indexOf(names, name), from));
	}

	@Override
	public void set(Integer index, Object from) {
		// The index must lie within names; an out-of-range index throws before anything is stored.
		source.set(names[index], from);
	}

	@Override
	public ValueRange getRange() {
		return range;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name)) return i;
		return -1;
	}
}
