package blob.groups;

import blob.routing.ChannelRange;

/**
 * A run of channels of one kind (inputs, mixes, ...) of a model and the groups its channels send
 * to.
 */
public final class ChannelGroup extends ChannelRange {

    /**
     * Index of the first send to the destination group, as the sends to the destinations follow
     * one another in routing order; -1 when this group does not send there.
     */
    public int sendOffset(ChannelRange destination) {
        // Example: destinations of 8, 4 and 6 channels give offsets 0, 8 and 12.
        int offset = 0;
        for (ChannelRange group : destinations) {
            if (group == destination) return offset;
            offset += group.count;
        }
        // Also -1 when there are no destinations.
        return -1;
    }
}
