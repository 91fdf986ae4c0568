/*
 * Base for a client connection that reports closes and timeouts to its owner unless its
 * HandshakeState has been cancelled. close notifies the owner and then always disconnects. A
 * channel disconnect reaches close with a null reason.
 */
package blob.socket;

import blob.network.ConnectionOwner;
import blob.timer.TimeoutListener;
import blob.transport.PacketSink;

public abstract class AbstractSocket<C extends AbstractSocket<?>> implements PacketSink, TimeoutListener {

    protected ConnectionOwner<C> owner;
    /**
     * Handshake state with a 9000 ms wait limit; close and timeout also consult it so they stay
     * silent after a cancel.
     */
    public final HandshakeState state = new HandshakeState(9000);

    public final void setOwner(ConnectionOwner<C> owner) {
        this.owner = owner;
    }

    @Override
    public void onDisconnected() {
        close(null);
    }

    /**
     * Owner notification is skipped after cancel, but disconnect() still always runs.
     */
    public final void close(String reason) {
        if (!state.cancelled && null != owner) {
            ((ConnectionOwner) owner).onClosed((AbstractSocket) this, reason);
        }
        disconnect();
    }

    public abstract void disconnect();

    /**
     * The state of the client's main channel, 1 while connected, else 0.
     */
    public abstract int getStatus();

    @Override
    public void timeout() {
        if (!state.cancelled && null != owner) {
            ((ConnectionOwner) owner).onTimeout((AbstractSocket) this);
        }
    }
}
