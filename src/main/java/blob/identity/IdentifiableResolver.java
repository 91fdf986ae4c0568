package blob.identity;

/**
 * Finds an {@link Identifiable} by its id; null when it knows none.
 */
public interface IdentifiableResolver {
    /**
     * The key is the id; null when no identifiable has it.
     */
    Identifiable resolve(String key);
}
