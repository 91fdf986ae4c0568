package blob.identity;

/**
 * Something found again by its id, such as a macro or an action.
 */
public interface Identifiable {
    /**
     * The id a resolver finds this thing by again.
     */
    String getId();

    String getTypeName();
}
