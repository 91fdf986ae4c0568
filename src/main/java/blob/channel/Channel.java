package blob.channel;

import blob.binding.ChannelBinding;
import blob.bus.Bus;
import blob.console.ConsoleConfig;
import blob.device.DeviceSession;
import blob.datamodel.DataModelNode;
import blob.linking.LinkGroup;
import blob.mix.MixTarget;
import blob.property.Property;
import blob.routing.ChannelRange;
import blob.stereo.StereoLink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel of the mixer: its place and its user settings.
 */
public class Channel implements MixTarget {
    public final Info info;
    public final Settings settings = new Settings();
    /** The range the channel belongs to (info.index counts within it) and the layout it is part of. */
    public ChannelRange range;
    public ConsoleConfig config;
    /**
     * The channel's patch and link setting; null for a channel that has none.
     */
    public ChannelBinding binding;
    public final Format format = new Format();
    /** The link that pairs this channel with its neighbour; null for a channel that has none. */
    public StereoLink stereoLink;
    /** Controls added to the channel, such as a surround pan. */
    public final DataModelNode controllers = new DataModelNode("controllers");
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

    public static final class Format {
        public boolean stereo;
    }

    public static final class Settings {
        public final Property<String> name = new Property<>("");
    }
}
