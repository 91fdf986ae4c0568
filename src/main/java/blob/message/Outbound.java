package blob.message;

import java.io.ByteArrayOutputStream;

/**
 * A message the client sends: encode gives the whole frame.
 */
public interface Outbound {
    /**
     * The whole frame, from the marker through the payload, not only the payload.
     */
    ByteArrayOutputStream encode();
}
