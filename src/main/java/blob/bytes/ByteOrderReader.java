package blob.bytes;

/**
 * Big-endian (network order) writes into byte arrays.
 */
public final class ByteOrderReader {
    private ByteOrderReader() {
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
        for (int n = count - 1; n >= 0; n--, value >>= 8) b[offset + n] = (byte) value;
    }
}
