package blob.routing;

/**
 * A source by its group and its channel within the group.
 */
public final class SourceRef {
    public final int group;
    public final int channel;

    /**
     * The same pair of numbers a Port's sourceGroup and sourceChannel hold.
     */
    public SourceRef(int group, int channel) {
        this.group = group;
        this.channel = channel;
    }
}
