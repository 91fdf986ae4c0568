/*
 * Holds the whole stream as a byte array, so its length is known before sending and the payload
 * can be served more than once.
 */
package blob.body;

import blob.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A stream read fully on creation, so its length is known.
 */
public final class StreamBody implements Body {
    private final byte[] bytes;
    private final String mimeType;

    public StreamBody(InputStream stream, String mimeType) {
        // The stream is closed whether or not reading succeeds. A read error becomes an
        // UncheckedIOException.
        try (stream) {
            bytes = stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.mimeType = mimeType;
    }

    @Override
    public String getContentType() {
        return mimeType;
    }

    @Override
    public Pair<InputStream, Integer> getPayload() {
        // Each call wraps the same bytes in a fresh stream, so earlier reads do not use them up.
        return new Pair<>(new ByteArrayInputStream(bytes), bytes.length);
    }

    @Override
    public Object getValue() {
        return null;
    }
}
