package blob.message;

/**
 * What the codec's factory registered under id 2 and 50 makes.
 */
public final class OpusMapping {
}
