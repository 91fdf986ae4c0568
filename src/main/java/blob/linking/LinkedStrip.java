package blob.linking;

import blob.channel.Channel;
import blob.datamodel.NameUtil;
import blob.dmmixer.Mixer;
import blob.groups.ChannelGroup;
import blob.linkage.LinkSetting;
import blob.property.Property;
import blob.property.PropertyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channels of one link group (linkNumber) among the strip's channel groups. A value set on
 * a parameter of one member is set on the same parameter of the other members, unless an
 * enabled link keeps the parameter's name out: a link keeps out the names its filter refuses.
 */
public abstract class LinkedStrip {
    public final List<Link> links = new ArrayList<>();
    public final int linkNumber;
    protected final Mixer mixer;
    private final ChannelGroup[] groups;
    /**
     * Copy-on-write, so follow() can loop over the members while channels are added or removed.
     */
    private final List<Channel> members = new CopyOnWriteArrayList<>();
    private final PropertyListener<Property<Object>> follower = this::follow;
    /** The enabled links, as read by the last refresh; null before the first */
    private volatile List<Link> enabled;

    protected LinkedStrip(int linkNumber, Mixer mixer, ChannelGroup[] groups) {
        this.linkNumber = linkNumber;
        this.mixer = mixer;
        this.groups = groups;
    }

    /**
     * @return the channel's link setting, or null when it has none
     */
    public abstract LinkSetting getLinkSetting(Channel channel);

    /**
     * Whether the channel is in one of the strip's channel groups.
     */
    public boolean accepts(Channel channel) {
        for (ChannelGroup group : groups) {
            if (channel.range == group) return true;
        }
        return false;
    }

    public boolean contains(Channel channel) {
        return members.contains(channel);
    }

    public void add(Channel channel) {
        // The strip listens to the mixer's parameters only while it has members: it registers with
        // the first member and unregisters when the last goes.
        if (members.isEmpty()) mixer.parameters.addListener(follower);
        members.add(channel);
    }

    public void remove(Channel channel) {
        members.remove(channel);
        if (members.isEmpty()) mixer.parameters.removeListener(follower);
    }

    public void clear() {
        members.clear();
        // Unregisters even if the strip had no members.
        mixer.parameters.removeListener(follower);
    }

    /**
     * Adds each channel of the mixer that the strip accepts and whose link group number is the
     * strip's, and reads the link options anew.
     */
    public void apply() {
        for (Channel channel : mixer.channels) {
            LinkSetting setting = getLinkSetting(channel);
            // Skips channels without a link setting, outside the strip's groups, or already
            // members, so no channel is added twice.
            if (setting == null || !accepts(channel) || contains(channel)) continue;
            if (setting.groupNumber.get() == linkNumber) add(channel);
        }
        // Reads the link options after the members change, so sharing uses the current options.
        refresh();
    }

    /**
     * Sets the shared parameters of the other members to the values of the first member.
     */
    public void sync() {
        if (members.isEmpty()) return;
        // The channel key with an empty name is the member's prefix; what follows it in a key is
        // the parameter name.
        String prefix = mixer.channelKey(members.get(0), "");
        for (String key : mixer.parameters.keys()) {
            if (key.startsWith(prefix)) {
                // The first member is the source: every other member takes its values, through the
                // same link filters as a live change.
                share(members.get(0), key.substring(prefix.length()), mixer.parameters.getProperty(key, false));
            }
        }
    }

    /**
     * Reads which links are enabled.
     */
    public void refresh() {
        List<Link> on = new ArrayList<>();
        for (Link link : links) {
            // Only Boolean.TRUE enables a link; null or any other value counts as off.
            if (Boolean.TRUE.equals(link.property.get())) on.add(link);
        }
        // The whole list is replaced at once, so share() never sees a half-built list.
        enabled = on;
    }

    private void follow(Property<Object> changed, Object source) {
        // Values this strip sets come back here; they are not passed on again.
        if (source == this) return;
        for (Channel member : members) {
            String prefix = mixer.channelKey(member, "");
            if (changed.getKey().startsWith(prefix)) {
                share(member, changed.getKey().substring(prefix.length()), changed);
                // Only the first member whose prefix the key starts with is treated as the changed
                // channel.
                return;
            }
        }
    }

    private void share(Channel from, String name, Property<Object> changed) {
        // a channel's own link setting is not shared: it decides the members
        if (name.startsWith("link.")) return;
        // Reads the options on the first share if refresh() has not run yet.
        if (enabled == null) refresh();
        for (Link link : enabled) {
            // A name is shared only if every enabled link accepts it; one refusal stops it for all
            // members. Disabled links are not asked.
            if (!link.filter.accept(name, changed)) return;
        }
        for (Channel member : members) {
            // Passing this as the source makes follow() ignore the echo of these writes.
            if (member != from) mixer.parameters.getProperty(mixer.channelKey(member, name), true).set(changed.get(), this);
        }
    }

    /**
     * One link option: its name, the property that enables it and the filter of the names it
     * lets through.
     */
    public static final class Link {
        public final String name;
        public final Property<?> property;
        public final Filter filter;

        public Link(String name, Property<?> property, Filter filter) {
            this.name = name;
            this.property = property;
            this.filter = filter;
        }
    }

    public interface Filter {
        /**
         * @param name     parameter name within the channel, such as "mix.lvl"
         * @param property the parameter that changed
         */
        boolean accept(String name, Property<?> property);
    }

    /**
     * Filter of one bus's sends from the channels of a source group: the send level is kept out
     * when the level link is enabled, the send on switch when the on link is enabled.
     */
    public static final class SendFilter implements Filter {
        private final String level;
        private final String on;
        private final Property<?> onLink;
        private final Property<?> levelLink;

        public SendFilter(ChannelGroup source, ChannelGroup destination, int bus, Property<?> onLink, Property<?> levelLink) {
            // Sends are numbered across destinations: a send offset of 8 plus bus 2 names send
            // 10's level and on switch.
            int send = source.sendOffset(destination) + bus;
            this.level = NameUtil.joinPath("send", send, "lvl");
            this.on = NameUtil.joinPath("send", send, "on");
            this.onLink = onLink;
            this.levelLink = levelLink;
        }

        @Override
        public boolean accept(String name, Property<?> property) {
            // The level is kept out while the level link is enabled, and the on switch while the
            // on link is.
            if (name.equals(level)) return !Boolean.TRUE.equals(levelLink.get());
            if (name.equals(on)) return !Boolean.TRUE.equals(onLink.get());
            return true;
        }
    }
}
