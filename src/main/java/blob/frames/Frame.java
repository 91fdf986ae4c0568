package blob.frames;

/**
 * One binary console frame; on the wire its payload follows its length as two bytes, big endian.
 */
public final class Frame {
    public final byte[] payload;

    public Frame(byte[] payload) {
        this.payload = payload;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[2 + payload.length];
        // High byte first: a payload of 300 bytes gives the prefix 0x01, 0x2C.
        bytes[0] = (byte) (payload.length >> 8);
        bytes[1] = (byte) payload.length;
        System.arraycopy(payload, 0, bytes, 2, payload.length);
        return bytes;
    }
}
