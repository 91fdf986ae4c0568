package blob.packet;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes OSC messages, and frames them for a stream the OSC 1.0 way: each message after its
 * length as a big-endian int.
 */
public final class PacketCodec {
    private PacketCodec() {
    }

    /**
     * A message with the address and no arguments: the address, then the type tags ",".
     */
    public static byte[] encode(String address) {
        byte[] name = address.getBytes(StandardCharsets.UTF_8);
        // The address is padded with at least one zero up to a multiple of 4, and 4 more bytes
        // hold the tags. "/a" gives 4 + 4 = 8 bytes; "/abc" gives 8 + 4 = 12.
        byte[] message = new byte[((name.length + 4) & ~3) + 4];
        System.arraycopy(name, 0, message, 0, name.length);
        // The new array is all zeros, so "," is followed by its three zero padding bytes.
        message[message.length - 4] = ',';
        return message;
    }

    public static byte[] frame(byte[] message) {
        // ByteBuffer writes ints big-endian by default, as the framing needs.
        return ByteBuffer.allocate(4 + message.length).putInt(message.length).put(message).array();
    }
}
