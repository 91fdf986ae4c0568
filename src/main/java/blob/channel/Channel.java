package blob.channel;

import blob.console.ConsoleConfig;
import blob.linking.LinkGroup;
import blob.property.Property;
import blob.routing.ChannelRange;

/**
 * A channel of the mixer: its place and its user settings.
 */
public class Channel {
    public final Info info;
    public final Settings settings = new Settings();
    /** The range the channel belongs to (info.index counts within it) and the layout it is part of. */
    public ChannelRange range;
    public ConsoleConfig config;

    public Channel(int index, LinkGroup linkGroup) {
        info = new Info(index, linkGroup);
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
