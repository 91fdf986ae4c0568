package blob.routing;

import blob.channel.Channel;
import blob.units.PortOwner;

/**
 * A source a port can be fed from, by its id within its group: fixed sources can't be renamed, none
 * stands for no source, link is the unit port the source is (an FX rack's input).
 */
public final class Source {
    public final int id;
    public final String label;
    /**
     * fixed and none start false and link null until set.
     */
    public boolean fixed;
    public boolean none;
    public Binding link;

    public Source(int id, String label) {
        this.id = id;
        this.label = label;
    }

    /** The source that is the channel, labelled with its name. */
    public static Source forChannel(int id, Channel<?> channel) {
        // The label is the name read now; a later rename doesn't change it.
        return new Source(id, channel.settings.name.get());
    }

    /** The port at index of its owner's ports. */
    public static final class Binding {
        public final PortOwner owner;
        public final int index;

        public Binding(PortOwner owner, int index) {
            this.owner = owner;
            this.index = index;
        }
    }
}
