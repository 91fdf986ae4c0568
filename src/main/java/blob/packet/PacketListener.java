package blob.packet;

import blob.control.ControlPacket;

import java.net.InetAddress;

/**
 * Receives each control packet a client reads, with where it came from when known.
 */
public interface PacketListener {
    /**
     * Called once per packet read. The address may be unknown.
     */
    void onPacket(ControlPacket packet, InetAddress address, int port);
}
