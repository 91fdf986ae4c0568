package blob.message;

/**
 * Makes the message object for a frame type.
 */
public interface DatagramListener {
    Message createMessage(byte type);
}
