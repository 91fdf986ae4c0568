package blob.dns;

import blob.net.AddressUtil;
import blob.socket.SocketFactory;
import blob.transport.IoException;
import blob.transport.PacketSink;
import blob.transport.UdpChannel;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * mDNS client: decodes every datagram on its socket and passes it to handleMessage. Its own
 * socket is port 5353 aimed at the mDNS group; a socket given to it is used as configured.
 */
public abstract class DnsClient implements PacketSink {
    public interface Handler {
        void onMessage(DnsMessage message);
    }

    /** The mDNS group, 224.0.0.251 */
    private static final InetAddress GROUP = AddressUtil.toAddress(0xE00000FB);

    protected final UdpChannel socket;
    protected final Handler handler;

    protected DnsClient(Handler handler) {
        this.handler = handler;
        socket = SocketFactory.createUdp(5353);
        socket.setTargetAddress(GROUP);
        // mDNS sends with an IP TTL of 255.
        socket.setTtl(255);
    }

    /**
     * A given socket gets no target or TTL here; it keeps its own configuration.
     */
    protected DnsClient(UdpChannel socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    public void start(NetworkInterface networkInterface) throws IoException {
        // The sink is set before start, so no datagram arrives with nowhere to go.
        socket.setSink(this);
        socket.setNetworkInterface(networkInterface);
        socket.start();
    }

    public void stop() {
        socket.stop();
    }

    public abstract void handleMessage(DnsMessage message);

    @Override
    public void onPacket(byte[] data, int length, InetAddress address, int port) {
        DnsMessage message;
        try {
            // Truncated data and pointer loops both surface as IndexOutOfBoundsException and drop
            // the datagram. Other exceptions propagate.
            message = DnsMessage.decode(data, length);
        } catch (IndexOutOfBoundsException e) {
            // Not a DNS message we can read
            return;
        }
        handleMessage(message);
    }

    @Override
    public void onDisconnected() {
    }
}
