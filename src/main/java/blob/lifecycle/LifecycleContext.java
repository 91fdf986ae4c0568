package blob.lifecycle;

/**
 * What an engine is started and stopped in.
 */
public interface LifecycleContext {
}
