package blob.traverse;

import blob.datamodel.ListenerManager;
import blob.datamodel.Node;
import blob.datamodel.RouteListener;

/** A class for registering a named listener. */
public class NamedListener implements RouteListener {
    private ListenerManager manager;
    private final RouteListener listener;
    /** The listener name. */
    public final String name;

    /**
     * @param name The listener name.
     * @param listener The listener to be invoked.
     */
    public NamedListener(final String name, final RouteListener listener) {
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
        manager.subscribe(this, name);
    }

    /** Unregister this listener from its manager. */
    public void unregister() {
        // Does nothing if register was never called; after unregister the manager is still held,
        // so a second call unregisters again.
        if(manager != null) {
            manager.unsubscribe(this, name);
        }
    }

    @Override
    public void onChange(Node node, String key, Object value) {
        listener.onChange(node, key, value);
    }
}
