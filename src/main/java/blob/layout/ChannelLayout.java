package blob.layout;

import blob.binding.Binding;
import blob.channel.Channel;

import java.util.Arrays;

/**
 * The channels of a mixer and its mix bindings.
 */
public class ChannelLayout {
    public final Channel[] channels;
    public final Binding[] bindings;

    public ChannelLayout(Channel[] channels, Binding[] bindings) {
        // The arrays are shared with the caller, not copied.
        this.channels = channels;
        this.bindings = bindings;
    }

    /** The channel's place in the layout, as the tree ("ch.N") and selection count it; -1 for one not in it. */
    public int indexOf(Channel channel) {
        // Matches by equals and returns the first match.
        return Arrays.asList(channels).indexOf(channel);
    }
}
