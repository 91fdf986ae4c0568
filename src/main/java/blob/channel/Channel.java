package blob.channel;

import blob.levels.LevelSource;
import blob.binding.ChannelBinding;
import blob.bus.Bus;
import blob.console.ConsoleConfig;
import blob.device.DeviceSession;
import blob.datamodel.DataModelNode;
import blob.linking.LinkGroup;
import blob.mix.MixTarget;
import blob.params.SignalGroup;
import blob.datamodel.PropertyKey;
import blob.property.Property;
import blob.registry.Registry;
import blob.send.LinkableSend;
import blob.state.MixerState;
import blob.store.PropertyStore;
import blob.routing.ChannelRange;
import blob.stereo.StereoLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel of the mixer: its place and its user settings.
 */
public class Channel<T> implements MixTarget, LevelSource {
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
    /** Where the channel's signal comes from: its inputs' source groups, none by default. */
    public final Signal signal = new Signal();
    /** The link that pairs this channel with its neighbour; null for a channel that has none. */
    public StereoLink stereoLink;
    /** Controls added to the channel, such as a surround pan. */
    public final DataModelNode controllers = new DataModelNode("controllers");
    /**
     * One session per bus and input index. A List key works because lists compare equal element by
     * element.
     */
    private final Map<List<Object>, DeviceSession> sessions = new HashMap<>();
    /** The buses the channel sends to, by bus index, each with the channel's sends to it. */
    public Bus[] buses = new Bus[0];
    /** The groups the bus indices fall in. */
    public final BusLayout busLayout = new BusLayout();
    /** The mixer whose values the channel keeps; null where the family sets none. */
    public MixerState mixerState;
    /** Keeps the values bound to the channel (ParamBinder). */
    public PropertyStore store;
    /** The setting nodes of the buses a send goes to, by the send's target; none when the family sets none. */
    public final Map<Integer, Channel<?>> sendNodes = new HashMap<>();
    private Registry registry;

    /**
     * index counts within the channel's range. Info.id stays 0 until it is set.
     */
    public Channel(int index, LinkGroup linkGroup) {
        info = new Info(index, linkGroup);
    }

    /**
     * The session of the headamp that feeds input index of this channel on the bus; the first call
     * opens it.
     */
    public synchronized DeviceSession openSession(Bus bus, int index) {
        // The method is synchronized because HashMap is not, so two threads asking for the same
        // bus and index share one session.
        return sessions.computeIfAbsent(List.of(bus, index), key -> new DeviceSession());
    }

    /** A bus (FX bus, mix, sub, main, matrix) has the levels of the channels sent to it; inputs, FX returns and DCAs have none. */
    @Override
    public boolean hasLevels() {
        // Range kinds 2 and 4 to 7 have levels. A channel with no range yet has none.
        return range != null && (range.kind == 2 || range.kind >= 4 && range.kind <= 7);
    }

    public void setRegistry(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** The buses fed from the tap (a pick-off point), in bus order. */
    public List<Bus> busesForTap(int tap) {
        List<Bus> list = new ArrayList<>();
        // A bus is listed once for each of its route taps that equals tap.
        for (Bus bus : buses)
            for (int t : bus.address.route.taps)
                if (t == tap) list.add(bus);
        return list;
    }

    /** The channel whose settings configure the bus the send goes to. */
    public Channel<?> nodeFor(LinkableSend send) {
        // Null when no node is kept for the send's target.
        return sendNodes.get(send.target);
    }

    /** The groups of bus indices, each a range from its start on. */
    public static final class BusLayout {
        public final List<ChannelRange> groups = new ArrayList<>();

        public ChannelRange groupOf(int index) {
            // Start is inclusive and start + count exclusive, so start 8 with count 4 covers 8 to
            // 11. If groups overlap, the earlier one wins. Returns null when no group holds the
            // index.
            for (ChannelRange group : groups)
                if (index >= group.start && index < group.start + group.count) return group;
            return null;
        }
    }

    public static final class Signal {
        public SignalGroup[] groups = new SignalGroup[0];
    }

    public static final class Info {
        public final int index;
        public final LinkGroup linkGroup;
        /** The channel's place among all channels of the mixer. */
        public int id;
        /** Whether the channel is linked with its neighbour. */
        public boolean linked;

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
        /** Setting nodes by name, such as a bus's "busCfg". */
        public final Map<String, SettingNode> nodes = new HashMap<>();

        /** The node of that name; null for none. */
        public SettingNode find(String name) {
            return nodes.get(name);
        }
    }

    /** A named group of integer settings, by key name. */
    public static final class SettingNode {
        public final Map<String, Property<Integer>> values = new HashMap<>();

        public int getInt(PropertyKey<Integer> key) {
            // A key the node lacks, or a null value, ends in a NullPointerException.
            return values.get(key.name).get();
        }
    }
}
