package blob.channel;

import blob.binding.ChannelBinding;
import blob.bus.Bus;
import blob.console.ConsoleConfig;
import blob.device.DeviceSession;
import blob.linking.LinkGroup;
import blob.property.Property;
import blob.routing.ChannelRange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel of the mixer: its place and its user settings.
 */
public class Channel {
    public final Info info;
    public final Settings settings = new Settings();
    /** The range the channel belongs to (info.index counts within it) and the layout it is part of. */
    public ChannelRange range;
    public ConsoleConfig config;
    /**
     * The channel's patch and link setting; null for a channel that has none.
     */
    public ChannelBinding binding;
    private final Map<List<Object>, DeviceSession> sessions = new HashMap<>();

    public Channel(int index, LinkGroup linkGroup) {
        info = new Info(index, linkGroup);
    }

    /**
     * The session of the headamp that feeds input index of this channel on the bus; the first call
     * opens it.
     */
    public synchronized DeviceSession openSession(Bus bus, int index) {
        return sessions.computeIfAbsent(List.of(bus, index), key -> new DeviceSession());
    }

    public static final class Info {
        public final int index;
        public final LinkGroup linkGroup;

        Info(int index, LinkGroup linkGroup) {
            this.index = index;
            this.linkGroup = linkGroup;
        }
    }

    public static final class Settings {
        public final Property<String> name = new Property<>("");
    }
}
