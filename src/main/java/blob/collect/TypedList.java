package blob.collect;

import java.lang.reflect.Array;

/**
 * A list filled into an array of its element type.
 */
public final class TypedList<T> {
    public final T[] items;
    private int size;

    @SuppressWarnings("unchecked")
    public TypedList(Class<T> type, int capacity) {
        items = (T[]) Array.newInstance(type, capacity);
    }

    public void add(T item) {
        // Nothing guards capacity; a fill beyond it throws ArrayIndexOutOfBoundsException.
        items[size++] = item;
    }
}
