package blob.core;

/**
 * Stored settings a dynamics state starts from.
 */
public interface StateSettings {
    /**
     * Untyped; the reader must cast it to the form that was stored.
     */
    Object snapshot();
}
