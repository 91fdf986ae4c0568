package blob.network;

import blob.socket.AbstractSocket;

/**
 * Told when one of its sockets times out or closes.
 */
public interface ConnectionOwner<C extends AbstractSocket<?>> {
    void onTimeout(C socket);

    /**
     * reason tells why the socket closed.
     */
    void onClosed(C socket, String reason);
}
