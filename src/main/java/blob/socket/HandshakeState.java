/*
 * Coordinates a connection handshake across a set of channels. connectAll or connectTcp connects
 * and starts them, and setState(100) marks the handshake done. awaitHandshake blocks until then or
 * until timeoutMillis elapses. cancel wakes any waiter and stops every channel, and the waiter
 * then throws.
 */
package blob.socket;

import blob.function.Functions;
import blob.transport.Channel;
import blob.transport.IoException;
import blob.transport.TcpChannel;
import blob.transport.TransportException;

import java.net.InetAddress;

import lombok.SneakyThrows;

public final class HandshakeState {
    /**
     * Must be set before any connect or cancel; an empty array makes connecting throw.
     */
    public Channel[] sockets;
    public volatile int state = 0;
    private final int timeoutMillis;
    public volatile boolean cancelled = false;

    public HandshakeState(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void connectAll(InetAddress address) {
        connectMatching(address, socket -> true);
    }

    public void connectTcp(InetAddress address) {
        connectMatching(address, socket -> socket instanceof TcpChannel);
    }

    @SneakyThrows
    private void connectMatching(InetAddress address, Functions.Mapper<Boolean, Channel> condition) {
        if (sockets.length == 0) {
            throw new IoException("No IO defined");
        }
        // Reset cancellation before reconnecting
        cancelled = false;
        for (Channel socket : sockets) {
            if (condition.get(socket)) {
                socket.connect(address);
                socket.start();
            }
        }
    }


    public void setState(int state) {
        this.state = state;
        if (state == 100) {
            // Signal all threads that handshake reached final state
            synchronized (HandshakeState.this) {
                this.notifyAll();
            }
        }
    }

    @SneakyThrows
    public void awaitHandshake() {
        // Either signal received from beginning, or we need to wait
        try {
            // Clears a pending interrupt so it doesn't end the wait at once. The state is checked
            // under the lock, so a 100 set before the wait isn't missed.
            Thread.interrupted();
            synchronized (this) {
                if (state == 100) {
                    return;
                }
                this.wait(timeoutMillis);
            }
        } catch (InterruptedException e) {
            // Whatever, we just check the state below
        }

        // The wait can end on timeout, on setState(100), on cancel or on a spurious wakeup, so the
        // flags decide the outcome. A cancel wins, then state 100; otherwise the channels are
        // stopped and a timeout is reported.
        if (cancelled) {
            // Connection was cancelled
            throw new TransportException();
        }
        if (state == 100) {
            return;
        }
        cancel();
        throw new IoException("Timeout occurred during handshake (" + state + ")");
    }

    public void cancel() {
        cancelled = true;
        synchronized (this) {
            this.notifyAll();
        }
        for (Channel io : sockets) {
            io.stop();
        }
    }
}
