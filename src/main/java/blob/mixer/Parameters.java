package blob.mixer;

import blob.property.Property;
import blob.property.PropertyListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mixer's parameters by key, such as "i.3.mute". Listeners are told of every set on a
 * parameter, with the parameter as value.
 */
public final class Parameters {
    /**
     * computeIfAbsent on a concurrent map makes exactly one property per key, even when callers
     * race.
     */
    private final Map<String, Property<Object>> properties = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified.
     */
    private final List<PropertyListener<Property<Object>>> listeners = new CopyOnWriteArrayList<>();

    /**
     * The parameter under the key; when there is none, a new one without a value if create is set,
     * else null.
     */
    public Property<Object> getProperty(String key, boolean create) {
        // Without create, a missing key gives null; with create, the new property holds null until
        // set.
        return create ? properties.computeIfAbsent(key, k -> create(k, null)) : properties.get(key);
    }

    /**
     * The parameter under the key; the first call creates it with the default value.
     */
    @SuppressWarnings("unchecked")
    public <T> Property<T> get(String key, T def) {
        // def applies only on the first call. The cast is unchecked, so a key that holds another
        // type fails later, where the value is used.
        return (Property<T>) properties.computeIfAbsent(key, k -> create(k, def));
    }

    /**
     * Adds the property under its key, in place of one there before, and tells the listeners of
     * its sets.
     */
    @SuppressWarnings("unchecked")
    public void register(Property<?> property) {
        // A replaced property keeps its listener, so setting it still notifies these listeners.
        properties.put(property.getKey(), listen((Property<Object>) property));
    }

    public Set<String> keys() {
        return properties.keySet();
    }

    public void addListener(PropertyListener<Property<Object>> listener) {
        listeners.add(listener);
    }

    public void removeListener(PropertyListener<Property<Object>> listener) {
        listeners.remove(listener);
    }

    private Property<Object> create(String key, Object initial) {
        return listen(new Property<>(key, initial));
    }

    private Property<Object> listen(Property<Object> property) {
        property.addListener((value, source) -> {
            // Listeners receive the property itself, not the new value.
            for (PropertyListener<Property<Object>> l : listeners) l.dataChanged(property, source);
        });
        return property;
    }
}
