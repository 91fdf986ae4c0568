package blob.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one mixer session; posting tells each of them, on the posting thread.
 */
public final class ConnectionEvents {
    /**
     * Copy-on-write lets a listener add or remove listeners during post; the loop goes over the
     * list as it stood when post began.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void post(ConnectionEvent event, Object source) {
        for (ConnectionListener listener : listeners) {
            listener.onConnectionEvent(event, source);
        }
    }
}
