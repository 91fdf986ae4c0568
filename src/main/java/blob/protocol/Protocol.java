package blob.protocol;

import blob.meter.MeterSource;
import blob.net.Command;
import blob.network.ConnectionOwner;
import blob.params.AbstractParamListener;
import blob.socket.AbstractSocket;
import blob.sync.ProgressReporter;

/**
 * The session with a connected mixer over its socket: joins the socket to a mixer model through a
 * parameter listener, syncs the model (poll task) and feeds its meters. Timeouts and closes of the
 * socket go on to the owner the config names.
 */
public abstract class Protocol<PL extends AbstractParamListener, C extends AbstractSocket<?>> implements ConnectionOwner<C> {
    protected final C connection;
    protected PL paramListener;
    private ConnectionOwner owner;

    protected Protocol(C connection) {
        this.connection = connection;
    }

    public void init(ProtocolConfig config) {
        // The owner is stored before the listener attaches.
        owner = config.owner;
        // The subclass must have set paramListener by now, or this throws.
        paramListener.attach(this, config.mixer);
    }

    public final C getConnection() {
        return connection;
    }

    public abstract MeterSource getMeters();

    public abstract ProgressReporter getPollTask();

    public abstract void onData(byte[] data);

    public abstract Command getTarget();

    @Override
    public void onTimeout(C socket) {
        // Needs init first, since the owner is null until then.
        owner.onTimeout(socket);
    }

    @Override
    public void onClosed(C socket, String reason) {
        owner.onClosed(socket, reason);
    }
}
