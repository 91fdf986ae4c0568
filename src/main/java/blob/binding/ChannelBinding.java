package blob.binding;

import blob.channel.Channel;
import blob.property.Property;
import blob.util.Pair;

/**
 * What a channel is bound to; its state is pushed out through one property that observers
 * watch.
 */
public abstract class ChannelBinding {
    /**
     * Null until a subclass calls bind().
     */
    protected Property<?> state;

    public abstract void setLinked(boolean linked);

    /**
     * @return the two channels of the binding, or null when it has none
     */
    public abstract Pair<Channel, Channel> getChannelPair();

    /**
     * Sets the property that tells observers of this binding's state.
     */
    protected final void bind(Property<?> state) {
        // A later call replaces the earlier property.
        this.state = state;
    }
}
