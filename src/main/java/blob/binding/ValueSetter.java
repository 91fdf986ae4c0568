package blob.binding;

import blob.property.Property;

/**
 * A switch standing for one value of an integer property: it is on while the property holds that
 * value, and switching it on sets the property to it.
 */
public class ValueSetter extends Property<Boolean> {
	private final Property<Integer> target;
	private final int value;

	public ValueSetter(Property<Integer> target, int value) {
		super(target.get() != null && target.get() == value);
		this.target = target;
		this.value = value;
		// Mirrors the property, so setting another value turns this switch off.
		target.addListener((v, source) -> super.set(v != null && v == value, source));
	}

	@Override
	public void set(Boolean on, Object source) {
		// Switching off does nothing; the value changes only when another one is chosen, as with
		// radio buttons.
		if (on)
			target.set(value, source);
	}
}
