package blob.storage;

/**
 * What a persistent part stores: its order and its name.
 */
public final class StorageInfo {
    public final int order;
    public final String name;

    public StorageInfo(int order, String name) {
        this.order = order;
        // Kept as given; neither value is checked.
        this.name = name;
    }
}
