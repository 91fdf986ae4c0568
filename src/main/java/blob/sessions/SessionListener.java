package blob.sessions;

/**
 * Told of an engine's sessions.
 */
public interface SessionListener {
}
