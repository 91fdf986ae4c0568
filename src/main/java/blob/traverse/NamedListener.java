package blob.traverse;

import blob.datamodel.ListenerManager;
import blob.datamodel.Node;
import blob.datamodel.PropertyListener;

/** A class for registering a named listener. */
public class NamedListener implements PropertyListener {
    private ListenerManager manager;
    private final PropertyListener listener;
    /** The listener name. */
    public final String name;

    /**
     * @param name The listener name.
     * @param listener The listener to be invoked.
     */
    public NamedListener(final String name, final PropertyListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /** Register this listener with a manager.
     * @param manager The manager.
     */
    public void register(final ListenerManager manager) {
        // Only the last manager is remembered; registering with a second manager leaves the first
        // registration unreachable through unregister.
        this.manager = manager;
        manager.register(this, name);
    }

    /** Unregister this listener from its manager. */
    public void unregister() {
        // Does nothing if register was never called; after unregister the manager is still held,
        // so a second call unregisters again.
        if(manager != null) {
            manager.unregister(this, name);
        }
    }

    @Override
    public void propertyChanged(Node node, String key, Object value) {
        listener.propertyChanged(node, key, value);
    }
}
