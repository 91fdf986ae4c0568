package blob.events;

/**
 * Takes an engine's events: an event id with its values, for one receiver or for all.
 */
public abstract class EventDispatcher {
    /**
     * The values may be empty, in which case varargs passes a zero-length array.
     */
    public abstract void dispatch(int event, int... values);

    public abstract void broadcast(int event, int... values);
}
