package blob.patch;

import blob.property.PropertyListener;
import blob.property.Property;

/**
 * Keeps a stored patch value and the group and channel values it packs in step, both ways, through
 * a codec.
 */
public final class RoutingBinding {
    public RoutingBinding(Property<Integer> value, Property<Integer> group, Property<Integer> channel, Codec codec) {
        final PropertyListener<Integer> unpack = (v, source) -> {
            // Changes this binding made itself are skipped, so a value never echoes back and forth
            // between the two sides.
            if (source == RoutingBinding.this) return;
            final ChannelRef ref = codec.decode(v);
            group.set(ref.group, RoutingBinding.this);
            channel.set(ref.index, RoutingBinding.this);
        };
        // Encodes from the current group and channel together, so a change to either one rewrites
        // the whole value.
        final PropertyListener<Integer> pack = (v, source) -> {
            if (source != RoutingBinding.this)
                value.set(codec.encode(group.get(), channel.get()), RoutingBinding.this);
        };
        // No handle to these listeners is kept, so this class cannot remove them.
        value.observe(unpack);
        group.addListener(pack);
        channel.addListener(pack);
    }

    /**
     * Packs a group and an index into one patch value and back.
     */
    public interface Codec {
        ChannelRef decode(int value);

        int encode(int group, int index);
    }
}
