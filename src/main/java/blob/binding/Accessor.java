package blob.binding;

/** Reads and writes a value kept elsewhere. */
public interface Accessor {

    Object get();

    /**
     * BoundProperty calls this before it notifies its listeners.
     */
    void exec(Object value);
}
