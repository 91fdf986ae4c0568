package blob.signal;

import blob.property.Property;

/**
 * Where a signal comes from: a source index and, for sources picked within a group, the group.
 */
public interface SignalSource {
    Property<Integer> getSource();

    /**
     * Null for a source without a group.
     */
    Property<Integer> getGroup();
}
