/*
 * Parses style sheets into one document that the parser keeps across every append. Each append
 * walks its text with an index: it skips whitespace, consumes comments, and turns each "selectors
 * { declarations }" span into blocks that CssDocument.put merges by selector. build returns a copy
 * of that document.
 */
package blob.asq;

import blob.json.JsonException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads style sheets: <code>selector, selector { key: value; ... }</code> with comments. Several sheets can be
 * appended; the document built from them has one block per selector, later properties winning.
 */
public final class CssParser {

    /** Whether a comment before a block becomes the block's header. */
    public boolean keepComments;

    /**
     * Shared by all appends. When a selector comes again, its properties are merged into the first
     * block for that selector, and that block keeps its header.
     */
    private final CssDocument document = new CssDocument();

    public CssDocument parse(InputStream in) throws JsonException {
        append(in);
        // Because the document accumulates, a second parse also returns the blocks of earlier
        // sheets.
        return build();
    }

    public void append(InputStream in) throws JsonException {
        final String s;
        try {
            s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new JsonException(e);
        }
        // Only the last comment before a block becomes its header. The header is cleared after
        // each block.
        String header = null;
        int i = 0;
        while (true) {
            i = skipSpace(s, i);
            if (i >= s.length()) return;
            if (s.startsWith("/*", i)) {
                final int end = s.indexOf("*/", i + 2);
                if (end < 0) throw new JsonException("Unterminated comment at " + i);
                if (keepComments) header = s.substring(i + 2, end).trim();
                i = end + 2;
                continue;
            }
            final int open = s.indexOf('{', i), close = s.indexOf('}', i);
            // A missing '}' also fails here, because close is then -1, which is below open.
            if (open < 0 || close < open) throw new JsonException("Expected '{' after selector at " + i);
            final Map<String, String> properties = new LinkedHashMap<>();
            // Comments are dropped before splitting. The key ends at the first colon, so "a: b:c"
            // gives key "a" and value "b:c".
            for (String decl : s.substring(open + 1, close).replaceAll("/\\*.*?\\*/", "").split(";")) {
                if (decl.isBlank()) continue;
                final int colon = decl.indexOf(':');
                if (colon < 0) throw new JsonException("Expected ':' in \"" + decl.trim() + "\"");
                properties.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
            }
            // "a, b { x: 1 }" yields blocks "a" and "b", each with its own copy of x. Runs of
            // whitespace inside a selector become one space.
            for (String selector : s.substring(i, open).split(",")) {
                final CssDocument.Block b = new CssDocument.Block(selector.trim().replaceAll("\\s+", " "));
                b.header = header;
                b.properties.putAll(properties);
                document.put(b);
            }
            header = null;
            i = close + 1;
        }
    }

    public CssDocument build() throws JsonException {
        return new CssDocument().merge(document);
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }
}
