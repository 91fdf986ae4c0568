package blob.layout;

import blob.channel.ChannelType;

/**
 * A group of a channel layout: the slots it spans and the channel kinds it holds.
 */
public final class ChannelGroup {
    final int span;
    final ChannelType[] types;
    int start;

    public ChannelGroup(int id, int span, ChannelType[] types) {
        // id is not kept.
        this.span = span;
        this.types = types;
    }

    /**
     * The group's first slot: the spans of the groups before it. The code asks with the group
     * count, which the position does not depend on.
     */
    public int position(int groups) {
        // start is set by ChannelGroups.setGroups and stays 0 until then.
        return start;
    }
}
