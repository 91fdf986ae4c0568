package blob.packet;

import blob.control.ControlPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads one OSC message into a packet: the address string, the type tag string ",ifsb..." and the
 * arguments, big-endian and 4-byte aligned. A message without type tags has no arguments; data
 * that is no such message leaves the packet's name and args null.
 */
public final class PacketReader {
    public void read(byte[] data, int length, ControlPacket packet) {
        // Cleared first, so any early return or exception leaves both null.
        packet.name = null;
        packet.args = null;
        // Reads only the first length bytes of data.
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
        try {
            String name = readString(buffer);
            Object[] args = new Object[0];
            // No bytes after the address means no type tags, and so no arguments.
            if (buffer.hasRemaining()) {
                String tags = readString(buffer);
                // Tags that do not start with a comma: not a message, so the fields stay null.
                if (!tags.startsWith(",")) return;
                // One argument per tag after the comma: ",if" gives 2.
                args = new Object[tags.length() - 1];
                for (int i = 0; i < args.length; i++) {
                    switch (tags.charAt(i + 1)) {
                        case 'i': args[i] = buffer.getInt(); break;
                        case 'f': args[i] = buffer.getFloat(); break;
                        case 's': args[i] = readString(buffer); break;
                        case 'b':
                            // Blob: a big-endian length, then the bytes, then zero padding to a
                            // multiple of 4. A negative length throws NegativeArraySizeException,
                            // which is caught below.
                            byte[] blob = new byte[buffer.getInt()];
                            buffer.get(blob);
                            // -n & 3 is the padding: a 5-byte blob skips 3 bytes, an 8-byte blob
                            // none.
                            buffer.position(buffer.position() + (-blob.length & 3));
                            args[i] = blob;
                            break;
                        // An unknown tag drops the whole message.
                        default: return;
                    }
                }
            }
            // Set only once every argument has been read.
            packet.name = name;
            packet.args = args;
        } catch (BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException
                | NegativeArraySizeException ex) {
            // A cut-off message is dropped like any other that does not parse.
        }
    }

    private static String readString(ByteBuffer buffer) {
        int start = buffer.position();
        int end = start;
        while (buffer.get(end) != 0) end++;
        // Skips the string, its zero and its padding: "abc" takes 4 bytes, "abcd" 8. A position
        // past the limit throws IllegalArgumentException.
        buffer.position(start + ((end - start + 4) & ~3));
        // The buffer wraps data from offset 0, so buffer positions are array offsets.
        return new String(buffer.array(), start, end - start, StandardCharsets.UTF_8);
    }
}
