package blob.options;

/**
 * A label with the index of the item it names.
 */
public final class IndexedLabel<T> {
    public final T label;
    public final int index;

    /**
     * Private: instances come only from of(), which lets the label type be inferred.
     */
    private IndexedLabel(T label, int index) {
        this.label = label;
        this.index = index;
    }

    public static <T> IndexedLabel<T> of(T label, int index) {
        return new IndexedLabel<>(label, index);
    }
}
