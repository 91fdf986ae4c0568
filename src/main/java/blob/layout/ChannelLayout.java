package blob.layout;

import blob.binding.Binding;
import blob.channel.Channel;

/**
 * The channels of a mixer and its mix bindings.
 */
public class ChannelLayout {
    public final Channel[] channels;
    public final Binding[] bindings;

    public ChannelLayout(Channel[] channels, Binding[] bindings) {
        this.channels = channels;
        this.bindings = bindings;
    }
}
