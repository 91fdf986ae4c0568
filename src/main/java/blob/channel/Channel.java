package blob.channel;

import blob.binding.ChannelBinding;
import blob.linking.LinkGroup;
import blob.property.Property;

/**
 * A channel of the mixer: its place and its user settings.
 */
public class Channel {
    public final Info info;
    public final Settings settings = new Settings();
    /**
     * The channel's patch and link setting; null for a channel that has none.
     */
    public ChannelBinding binding;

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
