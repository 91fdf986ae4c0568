package blob.services;

/**
 * What an engine's sources and their plans run with: the handle their steps act through.
 */
public final class ServiceContext {
    /**
     * Declared as Object, so nothing checks its type where it is set.
     */
    public Object handle;
}
