package blob.transport;

import java.io.IOException;

/**
 * The connection attempt was cancelled.
 */
public class TransportException extends IOException {
    public TransportException() {
        // A fixed message with no cause.
        super("Cancelled");
    }
}
