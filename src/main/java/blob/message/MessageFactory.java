package blob.message;

/**
 * Makes the message object for a frame type.
 */
public interface MessageFactory {
    /**
     * Given the type byte from the header, returns the object that decodes the frame.
     */
    Message createMessage(byte type);
}
