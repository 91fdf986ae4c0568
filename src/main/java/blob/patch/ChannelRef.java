package blob.patch;

/**
 * A patch value taken apart: the group (or first part) and the index (or second part).
 */
public final class ChannelRef {
    public final int group;
    public final int index;

    /**
     * Returned by RoutingBinding.Codec.decode and split into the group and channel values.
     */
    public ChannelRef(int group, int index) {
        this.group = group;
        this.index = index;
    }
}
