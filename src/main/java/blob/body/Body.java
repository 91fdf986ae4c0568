package blob.body;

import blob.util.Pair;

import java.io.InputStream;

/**
 * A response body: its bytes with their length for HTTP, its value for websocket replies.
 */
public interface Body {
    String getContentType();

    /**
     * The stream together with its length in bytes.
     */
    Pair<InputStream, Integer> getPayload();

    Object getValue();
}
