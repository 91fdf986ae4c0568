/*
 * Extends a channel with TCP endpoint details: local address, both ports and a connection state.
 */
package blob.transport;

import java.net.InetAddress;

/**
 * A TCP channel.
 */
public interface TcpChannel extends Channel {
    InetAddress getLocalAddress();

    int getLocalPort();

    int getRemotePort();

    void setLocalPort(int port);

    void setRemotePort(int port);

    int getState();
}
