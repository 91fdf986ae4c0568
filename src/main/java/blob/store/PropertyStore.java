package blob.store;

import blob.property.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a mixer, one property per path.
 */
public final class PropertyStore {
    private final Map<String, Property<?>> properties = new HashMap<>();

    /**
     * The property of the path; the first call creates it with the default value.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Property<T> get(String path, T def) {
        return (Property<T>) properties.computeIfAbsent(path, p -> new Property<>(p, def));
    }
}
