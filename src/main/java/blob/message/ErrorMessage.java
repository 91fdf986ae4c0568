package blob.message;

/**
 * Type 7: the desk's status answer to the access mode; during the handshake it completes it.
 */
public final class ErrorMessage extends GenericMessage {
    public ErrorMessage() {
        super((byte) 7);
    }
}
