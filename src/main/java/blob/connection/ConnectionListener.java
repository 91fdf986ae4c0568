package blob.connection;

/**
 * Told of the events of a mixer session.
 */
public interface ConnectionListener {
    /**
     * @param source who posts the event
     */
    void onConnectionEvent(ConnectionEvent event, Object source);
}
