/*
 * Pairs buses within a channel and updates pairing flags on sends. computeRoutePair picks each
 * bus's even/odd neighbour relative to its group start. updateBusLinks sets the paired state on
 * matching sends across every tap's channel sinks. Both constructors only capture the bus and
 * channel that all later calls read.
 */
package blob.params;

import blob.send.LinkableSend;

public class BusRouter extends blob.routing.LinkedRoute {

    protected final blob.bus.Bus bus;

    protected final blob.channel.Channel<?> channel;

    protected boolean linked;

    public BusRouter(blob.context.BusContext<?> parent) {
        this.bus = parent.bus;
        this.channel = parent.channel;
    }

    public BusRouter(blob.bus.Bus bus, blob.channel.Channel<?> channel) {
        this.bus = bus;
        this.channel = channel;
    }

    /**
     * A send matches when its target is this bus's index or, if last is non-null, the other bus's
     * index, so one pass can update both ends of a pair. Sends that are not LinkableSend are
     * skipped, and the pairing value comes from the argument, not the linked field.
     */
    protected final void updateBusLinks(blob.bus.Bus bus, boolean linked, blob.bus.Bus last) {
        final var b = bus.address.index;
        for(var tap : bus.address.route.taps) { // for all taps to that bus
            for(var sink : channel.busesForTap(tap)) { // for all corresponding channel sinks
                for(var s : sink.sendList.sends) {
                    if(s.target == b || (last != null && s.target == last.address.index)) {
                        if(s instanceof LinkableSend) {
                            ((LinkableSend) s).setPaired(linked);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setLinked(boolean value) {
        // Only records the flag; nothing is pushed to sends until updateBusLinks runs.
        this.linked = value;
    }

    @Override
    public blob.util.Pair<blob.bus.Bus, blob.bus.Bus> getRoutePair() {
        return computeRoutePair(bus, channel);
    }

    // pairs the bus with its neighbour in the same group; null if the neighbour is out of range
    public static blob.util.Pair<blob.bus.Bus, blob.bus.Bus> computeRoutePair(blob.bus.Bus bus, blob.channel.Channel<?> channel) {
        blob.bus.Bus first = null, second = null;
        var idx = bus.address.index;
        var group = channel.busLayout.groupOf(idx);
        // An even offset from the group start makes this bus the first of the pair. With a group
        // starting at 4, index 6 has offset 2 and pairs with 7. Index 7 has offset 3, so it is
        // paired as second, with 6 as first.
        if(((idx-group.start) % 2) == 0) {
            first = bus;
            idx++;
        } else {
            second = bus;
            idx--;
        }

        var list = channel.buses;
        // Bounds are checked only against the channel's whole bus array, not against the group's
        // end.
        if(idx < 0 || idx >= list.length) {
            return null;
        }

        var r = list[idx];
        if(first == null) {
            first = r;
        }
        if(second == null) {
            second = r;
        }
        return new blob.util.Pair<>(first, second);
    }
}
