package blob.checksum;

/**
 * The 16-bit check value a frame carries after its bytes.
 */
public final class Checksum {
    private Checksum() {
    }

    /**
     * The sum of the first len bytes, unsigned, in 16 bits.
     */
    public static int compute(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) sum += data[i] & 0xFF;
        // Keeps the low 16 bits: bytes 0xFF and 0x02 sum to 0x101.
        return sum & 0xFFFF;
    }
}
