package blob.message;

/**
 * What the codec's factory registered under id 21 makes.
 */
public final class ActionMessage {
}
