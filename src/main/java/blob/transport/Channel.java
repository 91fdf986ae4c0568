package blob.transport;

import java.net.InetAddress;

/**
 * One transport to a peer: connect to an address, start reading into the sink, stop.
 */
public interface Channel {
    void connect(InetAddress address) throws IoException, TransportException;

    void start();

    void stop();

    /**
     * Send may queue; sendDirect is the path without a queue.
     */
    void send(byte[] data);

    /**
     * Sends at once on the calling thread, past any queue or recording of send.
     */
    void sendDirect(byte[] data);

    void setSink(PacketSink sink);

    InetAddress getAddress();
}
