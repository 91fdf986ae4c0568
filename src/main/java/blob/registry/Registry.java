package blob.registry;

import blob.property.Property;
import blob.property.PropertyListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mixer's properties by key. Listeners are told of every set on a registered property, with
 * the property as value.
 */
public final class Registry {
    private final Map<String, Property<?>> properties = new ConcurrentHashMap<>();
    private final List<PropertyListener<Property<?>>> listeners = new CopyOnWriteArrayList<>();

    /**
     * A property registered again under its key is kept once.
     */
    public <T> void register(Property<T> property) {
        if (properties.putIfAbsent(property.getKey(), property) != null) return;
        property.addListener((value, source) -> {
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
            register(new Property<T>(key, null));
            property = properties.get(key);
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
