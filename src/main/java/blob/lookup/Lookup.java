package blob.lookup;

/**
 * Looks values up on objects.
 */
public interface Lookup {
    /**
     * Reads one value of an object.
     */
    interface Accessor {
        Object get(Object in);
    }
}
