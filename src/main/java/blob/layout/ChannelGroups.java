package blob.layout;

import blob.channel.ChannelType;
import blob.config.MixerSettings;

import java.util.List;

/**
 * A channel layout made of groups, each placed after the ones before it.
 */
public abstract class ChannelGroups {
    private List<ChannelGroup> groups = List.of();

    protected final void setGroups(List<ChannelGroup> groups, MixerSettings settings) {
        // Each group starts where the one before it ends, so spans 16 and 8 give starts 0 and 16.
        int start = 0;
        for (ChannelGroup group : groups) {
            group.start = start;
            start += group.span;
        }
        // The list is kept, not copied. Starts are stored in the groups themselves.
        this.groups = groups;
    }

    /**
     * The first group holding the kind, or null.
     */
    public ChannelGroup groupFor(ChannelType type) {
        // When several groups hold the kind, the earliest one wins.
        for (ChannelGroup group : groups)
            for (ChannelType t : group.types)
                if (t == type) return group;
        return null;
    }
}
