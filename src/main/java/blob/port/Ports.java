/*
 * Keeps the listeners of each port by port id, each port's list made on first add; removing from
 * an unknown port does nothing.
 */
package blob.port;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a host's ports, by port id.
 */
public final class Ports {
    private final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();

    public void addListener(int portId, Listener listener) {
        // computeIfAbsent makes one list per id even under concurrent adds; a listener added twice
        // is held twice.
        listeners.computeIfAbsent(portId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(int portId, Listener listener) {
        List<Listener> list = listeners.get(portId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public interface Listener {
        void portChanged(int portId, Object oldValue, Object newValue);
    }
}
