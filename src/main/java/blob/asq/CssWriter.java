/*
 * Writes each block as an optional header comment, then the selector with an opening brace, one
 * indented "key: value;" line per property, and a closing brace. Any file at the path is replaced.
 */
package blob.asq;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes a style sheet in the form {@link CssParser} reads. */
public final class CssWriter {

    public void write(CssDocument document, File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            for (CssDocument.Block b : document.blocks) {
                if (b.header != null) out.println("/*" + b.header + "*/");
                out.println(b.selector + " {");
                for (Map.Entry<String, String> p : b.properties.entrySet()) out.println("    " + p.getKey() + ": " + p.getValue() + ";");
                out.println("}");
            }
        }
    }
}
