package blob.store;

import blob.property.Property;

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
}
