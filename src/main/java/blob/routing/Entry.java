package blob.routing;

/**
 * An item found in a group list, with its group.
 */
public final class Entry {
    public final Group<?> group;
    public final Object value;

    /**
     * Package-private: only GlobalList-side code in this package, such as find, makes entries.
     */
    Entry(Group<?> group, Object value) {
        this.group = group;
        this.value = value;
    }
}
