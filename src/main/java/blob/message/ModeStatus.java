package blob.message;

/**
 * Type 7: the desk's status answer to the access mode; during the handshake it completes it.
 */
public final class ModeStatus extends GenericMessage {
    public ModeStatus() {
        // The payload is kept raw in data; no fields are parsed from it.
        super((byte) 7);
    }
}
