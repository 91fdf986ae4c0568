/*
 * Sends a string as UTF-8 text, encoding it again on each getPayload call.
 */
package blob.body;

import blob.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TextBody implements Body {
    private final String text;

    public TextBody(String text) {
        this.text = text;
    }

    @Override
    public String getContentType() {
        return "text/plain; charset=utf-8";
    }

    @Override
    public Pair<InputStream, Integer> getPayload() {
        // The length counts UTF-8 bytes, not chars, so "é" gives 2. A null text is sent as "null".
        byte[] bytes = String.valueOf(text).getBytes(StandardCharsets.UTF_8);
        return new Pair<>(new ByteArrayInputStream(bytes), bytes.length);
    }

    @Override
    public Object getValue() {
        return text;
    }
}
