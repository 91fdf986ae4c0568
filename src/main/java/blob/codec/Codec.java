package blob.codec;

/**
 * An engine's codec for the data it exchanges.
 */
public interface Codec {
}
