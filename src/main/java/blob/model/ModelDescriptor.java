package blob.model;

import blob.groups.ChannelGroup;

import java.util.List;

/**
 * The channel groups of a mixer model, their routing and colour types.
 */
public abstract class ModelDescriptor {
    public final ChannelGroup inputs = new ChannelGroup();
    public final ChannelGroup mixes = new ChannelGroup();
    public final ChannelGroup auxes = new ChannelGroup();
    public final ChannelGroup matrices = new ChannelGroup();
    public final ChannelGroup outputs = new ChannelGroup();

    public abstract List<ChannelGroup> getChannelGroups();

    public abstract ChannelTypeSet createChannelTypes();

    public abstract String getModelName();

    /**
     * Numbers the channels of all groups one after another, in the order of getChannelGroups.
     */
    protected final void finishSetup() {
        // Call this after the group counts are set. With 32 inputs and 16 mixes listed first, the
        // mixes start at 32. A group not in the list keeps its old start.
        int start = 0;
        for (ChannelGroup group : getChannelGroups()) {
            group.start = start;
            start += group.count;
        }
    }
}
