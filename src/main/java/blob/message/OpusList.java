package blob.message;

/**
 * What the codec's factory registered under id 0 and 1 makes.
 */
public final class OpusList {
}
