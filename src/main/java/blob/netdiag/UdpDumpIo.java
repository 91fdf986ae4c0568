/*
 * Records the traffic of a UDP socket while delegating configuration and sending to the wrapped
 * UdpSocket. Unlike the TCP wrapper, it keeps no addresses of its own. Each record takes them from
 * the packet, the callback arguments or the delegate at the moment of the call. Recording follows
 * the inherited start() and stop().
 */
package blob.netdiag;

import blob.transport.UdpChannel;
import blob.transport.UdpSocket;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;

public final class UdpDumpIo extends DumpingIo<UdpChannel> implements UdpChannel {
    public UdpDumpIo(UdpSocket delegate) {
        super(delegate);
    }

    @Override
    protected String getDumpTag() {
        return "u";
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    /**
     * Only forwards; the dump is started by the inherited start(), not here.
     */
    @Override
    public void connect(InetAddress localAddress) {
        delegate.connect(localAddress);
    }

    @Override
    public void setLocalAddress(InetAddress address) {
        delegate.setLocalAddress(address);
    }

    @Override
    public void setNetworkInterface(NetworkInterface networkInterface) {
        delegate.setNetworkInterface(networkInterface);
    }

    @Override
    public void setTtl(int ttl) {
        delegate.setTtl(ttl);
    }

    @Override
    public void setReadTimeout(int readTimeoutMillis) {
        delegate.setReadTimeout(readTimeoutMillis);
    }

    @Override
    public void setTimeout(int timeout) {
        delegate.setTimeout(timeout);
    }

    @Override
    public void setTargetAddress(InetAddress targetAddress) {
        delegate.setTargetAddress(targetAddress);
    }

    @Override
    public InetAddress getLocalAddress() {
        return delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return delegate.getLocalPort();
    }

    @Override
    public int getRemotePort() {
        return delegate.getRemotePort();
    }

    @Override
    public void send(DatagramPacket packet) {
        InetAddress destinationIP = packet.getAddress();
        int destinationPort = packet.getPort();
        InetAddress sourceIP = delegate.getLocalAddress();
        int localPort = delegate.getLocalPort();

        // Records exactly the packet's slice of its buffer, from its offset for its length,
        // addressed to the packet's destination.
        dump.writeSent(packet.getData(), packet.getOffset(), packet.getLength(), sourceIP, localPort, destinationIP, destinationPort);
        delegate.send(packet);
    }

    @Override
    public void send(byte[] payload) {
        int remotePort = delegate.getRemotePort();
        // Without a packet, the destination is whatever address the delegate reports.
        InetAddress remoteAddress = delegate.getAddress();
        InetAddress localAddress = delegate.getLocalAddress();

        dump.writeSent(payload, 0, payload.length, localAddress, delegate.getLocalPort(), remoteAddress, remotePort);
        delegate.send(payload);
    }

    @Override
    public void onPacket(byte[] data, int length, InetAddress remoteAddress, int remotePort) {
        InetAddress localAddress = delegate.getLocalAddress();
        // Received records run from the sender to this socket's local address and port, the mirror
        // of sent ones.
        dump.writeReceived(data, length, remoteAddress, remotePort, localAddress, delegate.getLocalPort());

        listener.onPacket(data, length, remoteAddress, remotePort);
    }

}
