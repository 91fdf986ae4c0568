/*
 * Assembles a vertical Arrangement holding an optional header and then the content; a null part is
 * left out.
 */
package blob.layout;

import blob.compose.Arrangement;
import blob.node.LayoutNode;

/** A header above content that fills the rest. */
public final class TitledBlock {
    private final float spacing;
    private LayoutNode header;
    public LayoutNode content;

    public TitledBlock(float spacing) {
        this.spacing = spacing;
    }

    public void setHeader(LayoutNode header) {
        this.header = header;
    }

    public LayoutNode build() {
        final Arrangement column = new Arrangement(0, spacing);
        if (header != null) column.add(header);
        if (content != null) {
            // Marked flex so the content stretches over the column's remaining height; the flag
            // stays set on the caller's node.
            content.flex = true;
            column.add(content);
        }
        return column;
    }
}
