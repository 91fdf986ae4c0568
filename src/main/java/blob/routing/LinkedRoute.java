package blob.routing;

import blob.bus.Bus;
import blob.util.Pair;

/**
 * A route to a bus that can be linked with the neighbouring bus into a stereo pair.
 */
public abstract class LinkedRoute {
    /**
     * Links or unlinks this bus with its neighbour as a stereo pair.
     */
    public abstract void setLinked(boolean value);

    /** The bus and its partner, first and second of the pair; null when it has none. */
    public abstract Pair<Bus, Bus> getRoutePair();
}
