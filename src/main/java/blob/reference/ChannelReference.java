/*
 * Finds a channel of a layout by its name, or by its position in the layout when no name is set,
 * since a set name takes priority over the index; errors come as the nested unchecked exceptions.
 */
package blob.reference;

import blob.annotation.Exposed;
import blob.channel.Channel;
import blob.layout.ChannelLayout;
import blob.mixer.Mixer;

/**
 * Names a channel in a request, by its name or by its index.
 */
public class ChannelReference {
    @Exposed
    public String name;
    @Exposed
    public int index = -1;

    public Channel resolve(ChannelLayout channels, Mixer<?> mixer) {
        if (name == null && index < 0)
            throw new InvalidException("Neither name nor index given");
        // Names are compared with each channel's current name value; the first match wins, so
        // duplicate names give the earliest channel.
        for (Channel channel : channels.channels)
            if (name != null ? name.equals(channel.settings.name.get()) : channels.indexOf(channel) == index)
                return channel;
        throw new NotFoundException("No channel " + (name != null ? name : index));
    }

    public static final class NotFoundException extends RuntimeException {
        public NotFoundException(String message) {
            super(message);
        }
    }

    public static final class InvalidException extends RuntimeException {
        public InvalidException(String message) {
            super(message);
        }
    }
}
