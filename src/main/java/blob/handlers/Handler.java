package blob.handlers;

/**
 * A handler an engine adds while it runs.
 */
public interface Handler {
}
