/*
 * Builds typed properties and appends each one to a single shared list that keeps registration
 * order. Every create method goes through add, which registers the property and hands the same
 * instance back for the caller to hold. The list is copy-on-write, so a loop over it while another
 * thread registers sees a fixed snapshot.
 */
package blob.store;

import blob.choice.ChoiceList;
import blob.properties.PropertyFactory;
import blob.property.Property;
import blob.range.ValueRange;
import blob.text.StringTransform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parameters a model keeps, in the order they were registered.
 */
public final class PropertyStore {
	public final List<Property<?>> properties = new CopyOnWriteArrayList<>();

	public void register(Property<?> property) {
		properties.add(property);
	}

	public Property<Boolean> createBoolean(String key, boolean def) {
		return add(new Property<>(key, def));
	}

	public Property<Float> createFloat(String key, ValueRange range) {
		// The default is the range's value at normalized position 0.
		return add(PropertyFactory.create(key, range.normalizedToValue(0f), range));
	}

	public Property<Integer> createInt(String key, int def, ValueRange range) {
		return add(PropertyFactory.create(key, def, range));
	}

	/** An index into the choices. */
	public Property<Integer> createChoice(String key, int def, ChoiceList choices) {
		return add(PropertyFactory.create(key, def, blob.params.StepParam.indexes(choices.choices.length, choices.label)));
	}

	public Property<String> createString(String key, String def, StringTransform... transforms) {
		// An anonymous subclass carries the transforms; the varargs array itself is returned, so a
		// call with none gives an empty array.
		return add(new Property<String>(key, def) {
			@Override
			public StringTransform[] getTransformers() {
				return transforms;
			}
		});
	}

	private <T> Property<T> add(Property<T> property) {
		register(property);
		return property;
	}
}
