package blob.packet;

import blob.control.ControlPacket;
import blob.net.Callback;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Splits a stream of length-framed OSC messages (see PacketCodec.frame) and hands each message
 * that reads as one to the callback in a packet of its own; a partial frame waits for the rest.
 */
public final class PacketParser {
    /**
     * Must be set before the first complete frame arrives.
     */
    public Callback<ControlPacket> callback;

    private final PacketReader reader = new PacketReader();
    private byte[] pending = new byte[0];

    public void decode(byte[] data, int offset, int length) {
        // Puts the unread tail of earlier calls in front of the new bytes, so one frame may span
        // several calls.
        byte[] buffer = Arrays.copyOf(pending, pending.length + length);
        System.arraycopy(data, offset, buffer, pending.length, length);
        int position = 0;
        // The length prefix needs 4 bytes before it can be read.
        while (buffer.length - position >= 4) {
            int size = ByteBuffer.wrap(buffer, position, 4).getInt();
            // The frame is incomplete. Stop here and keep it, prefix included, for the next call.
            if (buffer.length - position - 4 < size) break;
            // A fresh packet for each frame, so a callback may keep the one it is given.
            ControlPacket packet = new ControlPacket();
            reader.read(Arrays.copyOfRange(buffer, position + 4, position + 4 + size), size, packet);
            position += 4 + size;
            // A message that does not parse is skipped, but its bytes are still consumed.
            if (packet.name != null) callback.onPacketParsed(packet);
        }
        pending = Arrays.copyOfRange(buffer, position, buffer.length);
    }
}
