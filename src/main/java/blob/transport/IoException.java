/*
 * A checked IOException for the transport, made from a message or from a cause.
 */
package blob.transport;

import java.io.IOException;

public class IoException extends IOException {
    public IoException(String message) {
        super(message);
    }

    public IoException(Throwable cause) {
        super(cause);
    }
}
