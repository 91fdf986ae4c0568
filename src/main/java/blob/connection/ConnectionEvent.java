package blob.connection;

/**
 * A change of the session with the mixer, told to each {@link ConnectionListener}.
 */
public final class ConnectionEvent {
    /**
     * Fixed at construction, so every listener of a post sees the same type.
     */
    private final ConnectionEventType type;

    public ConnectionEvent(ConnectionEventType type) {
        this.type = type;
    }

    public ConnectionEventType getType() {
        return type;
    }
}
