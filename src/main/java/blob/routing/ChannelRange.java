package blob.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of channels of one kind on a mixer: where it starts among all channels, how many it
 * holds, and the ranges its channels send to.
 */
public class ChannelRange {
    /** Type code: 0 input, 1 stereo input, 2 FX bus, 3 FX return, 4 mix, 5 sub, 6 main, 7 matrix, 8 DCA. */
    public int kind;
    /**
     * Index of the first channel of the run among all channels of the mixer.
     */
    public int start;
    public int count;
    public boolean stereo;
    public List<ChannelRange> destinations = new ArrayList<>();
    /** The mono bus beside a main bus; null when the main has none. */
    public ChannelRange monoBus;

    public ChannelRange() {
    }

    public ChannelRange(int kind) {
        this.kind = kind;
    }

    /** A copy that shares the destination list. */
    public ChannelRange(ChannelRange other) {
        kind = other.kind;
        start = other.start;
        count = other.count;
        stereo = other.stereo;
        destinations = other.destinations;
    }

    public void addDestination(ChannelRange range) {
        destinations.add(range);
    }
}
