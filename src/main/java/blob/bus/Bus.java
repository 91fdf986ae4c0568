package blob.bus;

import blob.send.LinkableSend;
import blob.stereo.StereoLink;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of strips of one bus type (0 input, 2 FX, 3 FX return, 4 aux, 5 sub, 6 main, 7 matrix,
 * 8 VCA): count strips from offset on in the mixer's strip list.
 */
public final class Bus {
    public final int type;
    public final int count;
    public final int offset;
    /** Where a single bus sits: its index and the taps that feed it; null for a group of strips. */
    public Address address;
    /** A channel's sends to this bus. */
    public final SendList sendList = new SendList();

    /** The stereo link of the pair whose second half this bus is; null for any other bus. */
    public StereoLink secondOf;

    /**
     * The bus covers strips offset to offset + count - 1, so offset 8 with count 4 gives strips 8
     * to 11.
     */
    public Bus(int type, int count, int offset) {
        this.type = type;
        this.count = count;
        this.offset = offset;
    }

    /** A bus is a target of its own unless it is the second half of a linked stereo pair. */
    public boolean isActive() {
        // secondOf is set only on the second half; while the link is off, both halves are targets.
        return secondOf == null || !secondOf.active.get();
    }

    public static final class Address {
        public final int index;
        public final Route route;

        public Address(int index, Route route) {
            this.index = index;
            this.route = route;
        }
    }

    /** The taps (pick-off points of a channel) a bus can be fed from. */
    public static final class Route {
        public final int[] taps;

        public Route(int... taps) {
            // The array is kept as passed, not copied.
            this.taps = taps;
        }
    }

    public static final class SendList {
        public final List<LinkableSend> sends = new ArrayList<>();
    }
}
