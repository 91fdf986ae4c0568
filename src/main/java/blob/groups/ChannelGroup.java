package blob.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of channels of one kind (inputs, mixes, ...) and the groups its channels send to.
 */
public final class ChannelGroup {
    public int count;
    /**
     * Index of the group's first channel among all channels of the model.
     */
    public int start;
    public final List<ChannelGroup> destinations = new ArrayList<>();

    public void routeTo(ChannelGroup destination) {
        destinations.add(destination);
    }

    public boolean contains(int channel) {
        return channel >= start && channel < start + count;
    }

    /**
     * Index of the first send to the destination group, as the sends to the destinations follow
     * one another in routing order; -1 when this group does not send there.
     */
    public int sendOffset(ChannelGroup destination) {
        int offset = 0;
        for (ChannelGroup group : destinations) {
            if (group == destination) return offset;
            offset += group.count;
        }
        return -1;
    }
}
