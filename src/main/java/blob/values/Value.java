package blob.values;

import blob.datamodel.PropertyKey;
import blob.property.Property;

/**
 * A value under a key.
 */
public final class Value<T> extends Property<T> {
    public Value(PropertyKey<T> key, T value) {
        // Only the key's name is kept; the key itself is not.
        super(key.name, value);
    }
}
