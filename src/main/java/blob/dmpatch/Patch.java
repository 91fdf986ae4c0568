package blob.dmpatch;

import blob.channel.Channel;
import blob.property.Property;
import blob.util.Pair;

/**
 * The patch of a channel: the two channels it joins and the property holding its value.
 */
public final class Patch {
    public final Property<Integer> patchProperty;
    private final Pair<Channel, Channel> channels;

    public Patch(Channel first, Channel second, Property<Integer> patchProperty) {
        // The channels are kept in the order given, first then second.
        this.channels = new Pair<>(first, second);
        this.patchProperty = patchProperty;
    }

    /**
     * Returns the same pair on every call.
     */
    public Pair<Channel, Channel> getChannels() {
        return channels;
    }
}
