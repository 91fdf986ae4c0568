package blob.channel;

/**
 * A request for an engine's routes of one kind.
 */
public final class RouteRequest {
    /**
     * The kind of route asked for. It is 0 until set.
     */
    public int kind;
}
