package blob.mixer;

import blob.property.Property;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A mixer's parameters by key, such as "i.3.mute".
 */
public final class Parameters {
    private final Map<String, Property<Object>> properties = new ConcurrentHashMap<>();

    /**
     * The parameter under the key; when there is none, a new one without a value if create is set,
     * else null.
     */
    public Property<Object> getProperty(String key, boolean create) {
        return create ? properties.computeIfAbsent(key, k -> new Property<>(k, null)) : properties.get(key);
    }

    public Set<String> keys() {
        return properties.keySet();
    }
}
