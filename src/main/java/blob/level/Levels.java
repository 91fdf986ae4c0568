package blob.level;

/**
 * Meter level conversions.
 */
public final class Levels {
    private Levels() {
    }

    /**
     * A level sent as one signed byte of whole dB.
     */
    public static float fromByte(byte value) {
        // The byte is the level in whole dB, so -12 reads as -12.0, within -128 to 127.
        return value;
    }
}
