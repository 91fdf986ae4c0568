package blob.store;

import blob.property.Property;

/**
 * A property kept in the settings store under its key.
 */
public class StoredProperty<T> extends Property<T> {
    /**
     * Adds nothing to Property; only the type marks it as stored.
     */
    public StoredProperty(String key, T value) {
        super(key, value);
    }
}
