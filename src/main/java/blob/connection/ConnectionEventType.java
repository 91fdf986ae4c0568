package blob.connection;

/**
 * What happened to the session with the mixer.
 */
public enum ConnectionEventType {
    FIRST_CONNECT, RE_CONNECTED, DISCONNECTED
}
