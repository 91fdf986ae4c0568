/*
 * Callbacks of an ObservableList, each with an empty default (onAllowed answers true), so an
 * implementer overrides only what it needs.
 */
package blob.lists;

/**
 * Told about changes of an ObservableList.
 */
public interface ListListener {
    default void onChanged(ObservableList src) {
    }

    default void onRemoved(Object entry, ObservableList src, int row, int col) {
    }

    default boolean onAllowed(Object entry, ObservableList src, int row, int col) {
        return true;
    }

    default void onMoved(Object entryA, Object entryB, ObservableList src, int pos) {
    }
}
