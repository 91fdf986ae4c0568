package blob.registry;

import blob.property.Property;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a mixer model by key.
 */
public final class Registry {
	private final Map<String, Property<?>> properties = new LinkedHashMap<>();

	/** Adds the property under its key, in place of one registered before under the same key. */
	public void register(Property<?> property) {
		properties.put(property.getKey(), property);
	}
}
