package blob.send;

import blob.property.Property;

/**
 * A channel's send to a bus (target, the bus index): its tap flags (where on the channel it is
 * picked off) and whether it is paired with the send to the bus's stereo partner.
 */
public final class LinkableSend {
    public final int target;
    private final Property<Integer> tapFlags;
    private final Property<Boolean> paired;

    public LinkableSend(int target, Property<Integer> tapFlags, Property<Boolean> paired) {
        this.target = target;
        this.tapFlags = tapFlags;
        this.paired = paired;
    }

    /**
     * Both setters pass this send as the source, so listeners can tell these writes from others.
     */
    public void setTapFlags(int flags) {
        tapFlags.set(flags, this);
    }

    public void setPaired(boolean value) {
        paired.set(value, this);
    }
}
