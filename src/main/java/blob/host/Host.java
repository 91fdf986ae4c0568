package blob.host;

import blob.connection.ConnectionEvents;
import blob.connection.ConnectionListener;
import blob.port.Ports;
import blob.state.ConnectionPhase;
import blob.task.TaskQueue;

/**
 * What a track runs in: its ports, its connection to the mixer and the queue its work is posted to.
 */
public class Host {
    private final Ports ports = new Ports();
    private final Connection connection = new Connection();
    private final TaskQueue scheduler = new TaskQueue();

    public Ports ports() {
        return ports;
    }

    public Connection connection() {
        return connection;
    }

    public TaskQueue scheduler() {
        return scheduler;
    }

    public static final class Connection {
        public final Status status = new Status();
        private final ConnectionEvents events = new ConnectionEvents();

        public void addListener(ConnectionListener listener) {
            events.addListener(listener);
        }

        public void removeListener(ConnectionListener listener) {
            events.removeListener(listener);
        }
    }

    public static final class Status {
        public volatile ConnectionPhase state = ConnectionPhase.IDLE;
    }
}
