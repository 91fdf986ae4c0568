package blob.context;

import blob.bus.Bus;
import blob.channel.Channel;

/**
 * A bus as seen from one channel of the mixer T.
 */
public class BusContext<T> {
    /**
     * Both fields start null until whoever builds the context sets them.
     */
    public Bus bus;
    public Channel<T> channel;
}
