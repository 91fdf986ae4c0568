package blob.metering;

/**
 * A stream of meter levels, read one strip at a time.
 */
public interface LevelSource {
    /**
     * The next level in dB.
     */
    float read();
}
