package blob.binding;

import blob.channel.Channel;

/**
 * A mix or bus of the mixer, by id, with the channel it stands on.
 */
public class Binding {
    public final int id;
    private final Object target;
    /** The actions bound, e.g. those of a layout item. */
    public final ActionList actions = new ActionList();

    public Binding(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    public Object target() {
        return target;
    }

    /** The name of the channel it stands on, else "Mix" and its number. */
    @Override
    public String toString() {
        String name = target instanceof Channel ? ((Channel<?>) target).settings.name.get() : "";
        // Ids count from 0, so id 0 shows as "Mix 1"; a channel with an empty name shows as the
        // mix too.
        return name.isEmpty() ? "Mix " + (id + 1) : name;
    }
}
