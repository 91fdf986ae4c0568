package blob.encoding;

/**
 * The encoder a device driver is made with and keeps; nothing is encoded through it yet.
 */
public final class MessageEncoder {
}
