package blob.index;

import blob.property.Property;

/**
 * An index of its own, detached from the selection it was copied from.
 */
public final class IndexProperty extends Property<Integer> {
    private IndexProperty(int index) {
        super(index);
    }

    /**
     * A new property holding the index, tied to no selection.
     */
    public static IndexProperty of(int index) {
        return new IndexProperty(index);
    }
}
