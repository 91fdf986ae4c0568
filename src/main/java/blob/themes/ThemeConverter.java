/*
 * Merges a theme pack's styles into a document, adding a block for each selector the document
 * lacks.
 */
package blob.themes;

import blob.asq.CssDocument;
import blob.pack.ThemePack;

import java.util.Map;

/** Lays a theme pack's properties over a theme document. */
public final class ThemeConverter {

    public void convert(ThemePack pack, CssDocument doc) {
        for (Map.Entry<String, Map<String, String>> e : pack.styles.entrySet()) {
            CssDocument.Block block = null;
            // When selectors repeat, the last match wins; pack values overwrite same-named keys
            // there.
            for (CssDocument.Block b : doc.blocks) if (b.selector.equals(e.getKey())) block = b;
            if (block == null) doc.blocks.add(block = new CssDocument.Block(e.getKey()));
            block.properties.putAll(e.getValue());
        }
    }
}
