/*
 * Makes string-typed property keys from names through PropertyKey.stringKey.
 */
package blob.values;

import blob.datamodel.PropertyKey;

/**
 * Keys of text values.
 */
public final class Keys {
    private Keys() {
    }

    public static PropertyKey<String> of(String name) {
        return PropertyKey.stringKey(name);
    }
}
