package blob.send;

import blob.annotation.Exposed;
import blob.channel.Channel;
import blob.layout.ChannelLayout;
import blob.track.Track;

/**
 * A channel of the mixer's layout that sends can target, by its place in the layout.
 */
public final class SendTarget {
    @Exposed
    public int channel;

    /**
     * @throws ResolveException when there is no layout to look in
     * @throws LookupException  when the layout has no such channel
     */
    public Channel resolve(ChannelLayout layout, Track<?> track) {
        if (layout == null) {
            throw new ResolveException("No channel layout to find channel " + channel + " in");
        }
        // channel is an index into layout.channels. Out of range, negatives included, it throws
        // LookupException instead of an array error.
        if (channel < 0 || channel >= layout.channels.length) {
            throw new LookupException("No channel " + channel + " in the layout");
        }
        return layout.channels[channel];
    }

    @Override
    public boolean equals(Object o) {
        // Equal by channel index alone, matching hashCode.
        return o instanceof SendTarget && ((SendTarget) o).channel == channel;
    }

    @Override
    public int hashCode() {
        return channel;
    }

    /**
     * Both are unchecked, so callers need not declare them.
     */
    public static final class ResolveException extends RuntimeException {
        public ResolveException(String message) {
            super(message);
        }
    }

    public static final class LookupException extends RuntimeException {
        public LookupException(String message) {
            super(message);
        }
    }
}
