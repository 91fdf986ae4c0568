package blob.presets;

import blob.datamodel.EventRouter;
import blob.datamodel.Node;
import blob.datamodel.RouteListener;
import blob.modules.ChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Node listener that propagates to multiple low-level listeners in a controlled manner
 *
 */
public final class EventBridge implements RouteListener {
    /**
     * Null until setHandler is called; addListener dereferences it on the first add, so a handler
     * must be set before then.
     */
    private EventRouter handler;
    private final List<RouteListener> listeners;
    /**
     * True while this bridge is attached to the handler under the "*" pattern; guards against a
     * second attach.
     */
    private boolean registered = false;

    public EventBridge() {
        listeners = new ArrayList<>();
    }

    /**
     * Set the event router that this bridge attaches to; it cannot be swapped while attached
     */
    public final void setHandler(EventRouter r) {
        // Re-setting the same router is always allowed; a different one is rejected only while
        // attached.
        if (handler != null) {
            if (handler != r && registered) {
                throw new RuntimeException();
            }
        }
        handler = r;
    }

    /**
     * Add a new {@link ChangeListener}, to be notified on change events
     * @param listener
     */
    public final void addListener(ChangeListener listener) {
        // Only the list mutation is synchronized; the registered check and attach below run
        // outside the lock.
        synchronized (this) {
            listeners.add(listener);
        }

        // The bridge attaches once, on the first listener added; later adds only extend the list.
        if (registered) {
            return;
        }

        handler.subscribe(this, "*");
        registered = true;
    }

    /**
     * Remove a listener
     * @param listener {@link ChangeListener} to remove
     */
    public final void removeListener(ChangeListener listener) {
        // Removing the last listener does not detach the bridge from the router.
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * Detach this bridge from the event router
     */
    public final void detach() {
        if (!registered) {
            return;
        }
        // Uses the same "*" pattern as the subscribe in addListener.
        handler.unsubscribe(this, "*");
        registered = false;
    }

    @Override
    public final void onChange(Node node, String path, Object value) {
        // Dispatch holds the lock, so add and remove calls wait until every listener has been
        // notified; it goes over a copy, so a listener may remove itself while it is told.
        synchronized (this) {
            for (RouteListener listener : new ArrayList<>(listeners)) {
                listener.onChange(node, path, value);
            }
        }
    }
}
