package blob.message;

/**
 * What the codec's factory registered under id 8 makes.
 */
public final class FieldPathMessage {
}
