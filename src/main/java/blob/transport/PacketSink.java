package blob.transport;

import java.net.InetAddress;

/**
 * Receives what a channel reads, and is told when the channel loses its connection.
 */
public interface PacketSink {
    /**
     * Only the first length bytes of data are valid. Both sockets reuse the array for the next
     * read, so a sink that keeps the data has to copy it.
     */
    void onPacket(byte[] data, int length, InetAddress address, int port);

    void onDisconnected();
}
