/*
 * Encodes the value once, at construction. getPayload serves that text, getValue returns the
 * object itself, and the content type is JSON.
 */
package blob.body;

import blob.json.Encoder;
import blob.json.JsonException;

/**
 * An object written as JSON with Encoder; null is written as "null".
 */
public final class JsonBody extends TextBody {
    private final Object value;

    public JsonBody(Object value) {
        super(encode(value));
        this.value = value;
    }

    private static String encode(Object value) {
        try {
            // An encoding failure surfaces from the constructor as an unchecked exception.
            return value == null ? "null" : Encoder.toJson(value, true);
        } catch (JsonException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public Object getValue() {
        return value;
    }
}
