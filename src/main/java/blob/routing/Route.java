package blob.routing;

import blob.property.Property;

/**
 * A route from a source to a target, known by its id; as a port of a routing model, the group and
 * channel of the source that feeds it, and its label.
 */
public class Route<T> implements Port {
    public final int id;
    private final T target;
    public final String label;
    private Property<Integer> group;
    private Property<Integer> channel;

    public Route(int id, T target) {
        // Starts fed from group 0, channel 0, with an empty label.
        this(id, target, new Property<>(0), new Property<>(0), "");
    }

    /**
     * Channel comes before group here, the reverse of create and the private constructor; the
     * target is null.
     */
    public Route(int id, Property<Integer> channel, Property<Integer> group, String label) {
        this(id, null, group, channel, label);
    }

    private Route(int id, T target, Property<Integer> group, Property<Integer> channel, String label) {
        this.id = id;
        this.target = target;
        this.group = group;
        this.channel = channel;
        this.label = label;
    }

    /** A route fed from the channel of the source group. */
    public static <T> Route<T> create(int id, String label, int group, int channel) {
        // No target; group and channel start at the given values.
        return new Route<>(id, null, new Property<>(group), new Property<>(channel), label);
    }

    public T getTarget() {
        return target;
    }

    @Override
    public Property<Integer> sourceGroup() {
        return group;
    }

    @Override
    public Property<Integer> sourceChannel() {
        return channel;
    }

    /** Keeps the source in these values from now on, starting from the source held so far. */
    void bind(Property<Integer> group, Property<Integer> channel) {
        // The current source is copied into the new properties first, so binding keeps the source.
        // This route is passed as the change source.
        group.set(this.group.get(), this);
        channel.set(this.channel.get(), this);
        // From here on, sourceGroup and sourceChannel return the bound properties.
        this.group = group;
        this.channel = channel;
    }
}
