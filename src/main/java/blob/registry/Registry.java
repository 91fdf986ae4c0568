package blob.registry;

import blob.property.Property;
import blob.property.PropertyListener;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parameters of a mixer model by key. Listeners are told of every set on a registered
 * property, with the property as value.
 */
public final class Registry {
	private final Map<String, Property<?>> properties = new LinkedHashMap<>();
	private final List<PropertyListener<Property<?>>> listeners = new CopyOnWriteArrayList<>();

	/** Adds the property under its key, in place of one registered before under the same key. */
	public void register(Property<?> property) {
		if (properties.put(property.getKey(), property) == property) return;
		property.addListener((value, source) -> {
			if (properties.get(property.getKey()) != property) return;
			for (PropertyListener<Property<?>> l : listeners) l.dataChanged(property, source);
		});
	}

	/**
	 * @param create whether to register a new property, holding null, when none has this key
	 * @return the property, or null when there is none and create is false
	 */
	@SuppressWarnings("unchecked")
	public <T> Property<T> getProperty(String key, boolean create) {
		Property<?> property = properties.get(key);
		if (property == null && create) {
			property = new Property<T>(key, null);
			register(property);
		}
		return (Property<T>) property;
	}

	public Collection<Property<?>> getProperties() {
		return properties.values();
	}

	public void addListener(PropertyListener<Property<?>> listener) {
		listeners.add(listener);
	}

	public void removeListener(PropertyListener<Property<?>> listener) {
		listeners.remove(listener);
	}
}
