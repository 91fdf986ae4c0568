package blob.linkage;

import blob.property.Property;

/**
 * A channel's link setting: the number of the link group it belongs to (0 for none) and the
 * property that tells observers of the link's state.
 */
public final class LinkSetting {
    /**
     * 0 means no link group; a strip takes the channels whose number equals its linkNumber.
     */
    public final Property<Integer> groupNumber;
    public final Property<Boolean> syncProperty;

    public LinkSetting(Property<Integer> groupNumber, Property<Boolean> syncProperty) {
        this.groupNumber = groupNumber;
        this.syncProperty = syncProperty;
    }
}
