package blob.signal;

import blob.property.Property;
import blob.routing.Port;

/**
 * Where a signal comes from: a source index and, for sources picked within a group, the group.
 */
public interface SignalSource extends Port {
    Property<Integer> getSource();

    /**
     * Null for a source without a group.
     */
    Property<Integer> getGroup();

    /**
     * For routing, a signal source's group and channel are its group and its source index.
     */
    @Override
    default Property<Integer> sourceGroup() {
        // May be null, for a source without a group.
        return getGroup();
    }

    @Override
    default Property<Integer> sourceChannel() {
        return getSource();
    }
}
