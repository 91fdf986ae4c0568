package blob.message;

import blob.bytes.ByteBuf;

import java.io.ByteArrayOutputStream;

/**
 * Type 17: a UDP port as a big-endian short; the client tells its own, the desk answers with the
 * port that takes the keep-alives.
 */
public final class Ping extends GenericMessage {
    public int port;

    public Ping() {
        super((byte) 17);
    }

    @Override
    public boolean decode(ByteBuf buffer) {
        super.decode(buffer);
        if (data.length < 2) return false;
        // Big-endian and unsigned: bytes 1F 90 give 8080.
        port = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
        return true;
    }

    @Override
    public ByteArrayOutputStream encode() {
        // The payload is rebuilt from port on every encode, and only the low 16 bits are sent.
        data = new byte[] {(byte) (port >> 8), (byte) port};
        return super.encode();
    }
}
