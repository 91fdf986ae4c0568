package blob.protocol;

/**
 * Sends a request to the console: command asks for the values of category.
 */
public interface RequestSender {
    /**
     * Returns nothing; the console's answer comes back through a ReplyListener.
     */
    void send(String command, String category);
}
