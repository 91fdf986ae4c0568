package blob.util;

/** A value with the index it has in the list it came from. */
public final class IndexedValue<T> {

    /**
     * Stored as given; nothing checks it against the list.
     */
    public final int index;

    private final T value;

    private IndexedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }

    public static <T> IndexedValue<T> of(T value, int index) {
        return new IndexedValue<>(value, index);
    }

    public T getValue() {
        return value;
    }
}
