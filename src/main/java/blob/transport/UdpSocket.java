/*
 * Receives and sends UDP datagrams on one local port through a multicast-capable socket. The
 * setters only store settings; start applies them by closing any earlier socket, binding a new one
 * and starting a daemon reader. The reader delivers datagrams to the sink until the socket is
 * replaced, fails or the peer falls silent. connect and setTargetAddress share the address field,
 * which is the send destination and, after connect, also the only accepted sender. The volatile
 * socket field tells the reader whether it is still current, so stop ends it without a disconnect
 * report.
 */
package blob.transport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.StandardSocketOptions;

import lombok.SneakyThrows;

/**
 * UDP channel on one local port; start binds it (joining the target group when that is a multicast
 * address) and reads datagrams into the sink.
 */
public class UdpSocket implements UdpChannel {
    private final int localPort;
    private int remotePort;
    private InetAddress localAddress;
    private InetAddress address;
    private boolean peerOnly;
    private NetworkInterface networkInterface;
    /**
     * A negative TTL leaves the system's multicast TTL untouched.
     */
    private int ttl = -1;
    private int readTimeout;
    private int timeout;
    /**
     * 65536 bytes hold any UDP datagram.
     */
    private int bufferSize = 65536;
    private volatile MulticastSocket socket;
    private volatile PacketSink sink;

    public UdpSocket(int port) {
        this(port, port);
    }

    public UdpSocket(int localPort, int remotePort) {
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    @Override
    @SneakyThrows
    public synchronized void start() {
        stop();
        try {
            // The socket is created unbound so that address reuse can be set before binding; a
            // null local address binds the wildcard address.
            MulticastSocket s = new MulticastSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(localAddress, localPort));
            s.setBroadcast(true);
            if (ttl >= 0) s.setOption(StandardSocketOptions.IP_MULTICAST_TTL, ttl);
            if (networkInterface != null) s.setOption(StandardSocketOptions.IP_MULTICAST_IF, networkInterface);
            // The read timeout also paces the check for a silent peer.
            s.setSoTimeout(readTimeout > 0 ? readTimeout : timeout);
            if (address != null && address.isMulticastAddress()) {
                // The group is joined only here, so a multicast target set after start takes
                // effect at the next start.
                s.joinGroup(new InetSocketAddress(address, 0), networkInterface);
            }
            // Set only after setup succeeds, so send drops datagrams until the socket is ready.
            socket = s;
            Thread reader = new Thread(() -> read(s), "udp-read");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            // SneakyThrows lets this checked exception leave start, whose signature declares none.
            throw new IoException("UDP port " + localPort + ": " + e.getMessage());
        }
    }

    private void read(MulticastSocket s) {
        byte[] buffer = new byte[bufferSize];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        long last = System.nanoTime();
        while (socket == s) {
            try {
                // receive shrinks the length to the datagram just read, so it is reset to the full
                // buffer before each receive.
                packet.setLength(buffer.length);
                s.receive(packet);
            } catch (SocketTimeoutException e) {
                // last holds the time of the last accepted datagram. With a timeout of 3000 ms,
                // 3000 × 1,000,000 ns must pass without one before the reader gives up.
                if (timeout > 0 && System.nanoTime() - last > timeout * 1_000_000L) break;
                continue;
            } catch (IOException e) {
                break;
            }
            // Datagrams from other senders are dropped without resetting the silence clock.
            if (peerOnly && !packet.getAddress().equals(address)) continue;
            last = System.nanoTime();
            if (sink != null) sink.onPacket(buffer, packet.getLength(), packet.getAddress(), packet.getPort());
        }
        // Only a socket that was not stopped on purpose reports the loss.
        if (socket == s) {
            stop();
            if (sink != null) sink.onDisconnected();
        }
    }

    @Override
    public void stop() {
        MulticastSocket s = socket;
        socket = null;
        // Closing makes a blocked receive throw, which ends the reader.
        if (s != null) s.close();
    }

    @Override
    public void connect(InetAddress address) {
        this.address = address;
        peerOnly = true;
    }

    @Override
    public void setTargetAddress(InetAddress targetAddress) {
        this.address = targetAddress;
        peerOnly = false;
    }

    @Override
    public void setLocalAddress(InetAddress address) {
        localAddress = address;
    }

    @Override
    public void setNetworkInterface(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Override
    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public void setReadTimeout(int readTimeoutMillis) {
        readTimeout = readTimeoutMillis;
    }

    @Override
    public void setTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    /**
     * Size of the read buffer; longer datagrams are cut to it. Takes effect at the next start.
     */
    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    @Override
    public void send(DatagramPacket packet) {
        MulticastSocket s = socket;
        // Datagrams sent before start or after stop are dropped.
        if (s == null) return;
        try {
            s.send(packet);
        } catch (IOException ignored) {
            // A datagram that cannot go out is lost like any other.
        }
    }

    @Override
    public void send(byte[] data) {
        send(new DatagramPacket(data, data.length, address, remotePort));
    }

    @Override
    public void sendDirect(byte[] data) {
        // There is no send queue here, so direct and queued sending are the same.
        send(data);
    }

    @Override
    public void setSink(PacketSink sink) {
        this.sink = sink;
    }

    /**
     * 1 while bound, else 0.
     */
    @Override
    public int getState() {
        return socket == null ? 0 : 1;
    }

    @Override
    public InetAddress getAddress() {
        return address;
    }

    @Override
    public InetAddress getLocalAddress() {
        MulticastSocket s = socket;
        return s == null ? localAddress : s.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        MulticastSocket s = socket;
        return s == null ? localPort : s.getLocalPort();
    }

    @Override
    public int getRemotePort() {
        return remotePort;
    }
}
