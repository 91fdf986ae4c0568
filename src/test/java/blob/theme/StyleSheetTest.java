/*
 * Tests CSS handling. CssParser turns text into blocks of properties. StyleSheet.find builds a
 * rule for a selector from the blocks that match its leading words, with per-state values laid
 * over the base. parse feeds a string to the parser as UTF-8 bytes.
 */
package blob.theme;

import static org.junit.jupiter.api.Assertions.*;

import blob.asq.CssDocument;
import blob.asq.CssParser;
import blob.json.JsonException;
import blob.theme.style.StyleRule;
import blob.theme.style.StyleSheet;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

class StyleSheetTest {

    static CssDocument parse(CssParser parser, String css) throws JsonException {
        return parser.parse(new ByteArrayInputStream(css.getBytes(StandardCharsets.UTF_8)));
    }

    @Test void selectorsCascadeByLeadingWordsAndStatesApplyOverTheBase() throws JsonException {
        final StyleSheet sheet = new StyleSheet(parse(new CssParser(),
                "button { color: #111111; background-color: #222222; }\n"
                + "button:hover { background-color: #333333; }\n"
                + "button  enabled { color: #444444; }\n"
                + "button enabled:hover { color: #555555; }"));
        // The key "button enabled x " matches both "button" and "button  enabled", the double
        // space making no difference. The longer match wins color (#444444), while
        // background-color falls through to "button" (#222222).
        final StyleRule rule = sheet.find("button enabled x ");
        assertEquals("#444444", rule.base.value("color"));
        assertEquals("#222222", rule.base.value("background-color"));
        // :hover takes each property from the closest hover block, and a state with no block, such
        // as :disabled, returns the base value.
        assertEquals("#555555", rule.state(":hover").value("color"));
        assertEquals("#333333", rule.state(":hover").value("background-color"));
        assertEquals("#222222", rule.state(":disabled").value("background-color"));
        assertNull(sheet.find("label").base.value("color"));
    }

    @Test void parserMergesAppendedSheetsKeepsHeadersAndRejectsBrokenBlocks() throws JsonException {
        final CssParser parser = new CssParser();
        parser.keepComments = true;
        // With keepComments set, the JSON comment before "a, b" becomes that block's header, and
        // the later parse adds to what append read.
        parser.append(new ByteArrayInputStream("/* {\"title\":\"Dark\"} */ a, b { x: 1; y: 2 }".getBytes(StandardCharsets.UTF_8)));
        final CssDocument doc = parse(parser, "b { y: 3; /* note */ }");
        assertEquals(2, doc.blocks.size());
        assertEquals("{\"title\":\"Dark\"}", doc.blocks.get(0).header);
        assertEquals("3", doc.blocks.get(1).properties.get("y"));
        // The "b" block from the second sheet keeps y 3 and also gets x 1 from the earlier "a, b"
        // group, whose own y stays 2.
        assertEquals("1", doc.blocks.get(1).properties.get("x"));
        assertEquals("2", doc.blocks.get(0).properties.get("y"));
        // Each broken input throws: an unclosed block, a property without a colon, and an unclosed
        // comment.
        assertThrows(JsonException.class, () -> parse(new CssParser(), "a { x: 1;"));
        assertThrows(JsonException.class, () -> parse(new CssParser(), "a { x }"));
        assertThrows(JsonException.class, () -> parse(new CssParser(), "/* open"));
    }
}
