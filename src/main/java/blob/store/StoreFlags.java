package blob.store;

/**
 * Flags about the store; syncing is true while a category sync runs.
 */
public final class StoreFlags {
    /**
     * Volatile, so other threads see a started or finished sync at once.
     */
    public static volatile boolean syncing;

    private StoreFlags() {
    }
}
