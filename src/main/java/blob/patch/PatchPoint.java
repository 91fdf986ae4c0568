package blob.patch;

import blob.property.Property;

/**
 * A patch point: the group and the channel it is patched to, and its label.
 */
public class PatchPoint extends Port {
    private final Property<Integer> group;
    private final Property<Integer> channel;
    public PatchPoint(Property<Integer> group, Property<Integer> channel, String label) {
        // A patch point has no index of its own, so it is always 0; its place comes from its group
        // and channel values.
        super(0, label);
        this.group = group;
        this.channel = channel;
    }

    public final Property<Integer> groupValue() {
        return group;
    }

    public final Property<Integer> channelValue() {
        return channel;
    }
}
