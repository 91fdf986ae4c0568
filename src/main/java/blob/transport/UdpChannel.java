package blob.transport;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * A UDP channel. connect sets the peer (datagrams from other hosts are dropped); setTargetAddress
 * sets where datagrams go without filtering, as for multicast groups.
 */
public interface UdpChannel extends Channel {
    int getState();

    @Override
    void connect(InetAddress address);

    void setLocalAddress(InetAddress address);

    void setNetworkInterface(NetworkInterface networkInterface);

    void setTtl(int ttl);

    void setReadTimeout(int readTimeoutMillis);

    /**
     * A peer silent for this long counts as disconnected; 0 never.
     */
    void setTimeout(int timeoutMillis);

    void setTargetAddress(InetAddress targetAddress);

    InetAddress getLocalAddress();

    int getLocalPort();

    int getRemotePort();

    void send(DatagramPacket packet);
}
