package blob.patch;

import blob.property.Property;

/**
 * A patch point: the group and the channel it is patched to, and its label.
 */
public class PatchPoint implements Port {
    private final Property<Integer> group;
    private final Property<Integer> channel;
    public final String label;

    public PatchPoint(Property<Integer> group, Property<Integer> channel, String label) {
        this.group = group;
        this.channel = channel;
        this.label = label;
    }

    public final Property<Integer> groupValue() {
        return group;
    }

    public final Property<Integer> channelValue() {
        return channel;
    }
}
