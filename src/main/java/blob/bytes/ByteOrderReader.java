/*
 * Converts ints, longs and shorts to big-endian bytes, most significant first, and reads an int
 * back from a ByteBuf in the same order. The ByteBuf writer goes through the static array writers,
 * and one shared instance serves every caller.
 */
package blob.bytes;

/**
 * Big-endian (network order) writes into byte arrays, and ints read from and written to a ByteBuf.
 */
public final class ByteOrderReader {
    public static final ByteOrderReader DEFAULT = new ByteOrderReader();

    private ByteOrderReader() {
    }

    public int readInt(ByteBuf buffer) {
        int value = 0;
        // Each byte is masked to 0..255 and shifted in after the earlier ones, so bytes 01 02 03
        // 04 give 0x01020304.
        for (int n = 0; n < 4; n++) value = value << 8 | (buffer.readByte() & 0xFF);
        return value;
    }

    public void writeInt(ByteBuf buffer, int value) {
        byte[] b = new byte[4];
        writeInt(b, 0, value);
        buffer.write(b);
    }

    public static void writeLong(byte[] b, int offset, long value) {
        write(b, offset, 8, value);
    }

    public static void writeInt(byte[] b, int offset, int value) {
        write(b, offset, 4, value);
    }

    public static void writeShort(byte[] b, int offset, int value) {
        write(b, offset, 2, value);
    }

    private static void write(byte[] b, int offset, int count, long value) {
        // Fills from the last byte backwards, taking the low 8 bits each time: 0x1234 with count 2
        // puts 0x12 at offset and 0x34 after it. Bits above count bytes are dropped.
        for (int n = count - 1; n >= 0; n--, value >>= 8) b[offset + n] = (byte) value;
    }
}
