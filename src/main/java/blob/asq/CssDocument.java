package blob.asq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A style sheet: blocks of properties, each under a selector. */
public final class CssDocument {

    public static final class Block {

        public final String selector;

        /** Comment written before the block; kept only when the parser is asked to. */
        public String header;

        public final Map<String, String> properties = new LinkedHashMap<>();

        public Block(String selector) {
            this.selector = selector;
        }
    }

    public final List<Block> blocks = new ArrayList<>();

    /** A new document with these blocks, then the other's: the other's properties win for one selector. */
    public CssDocument merge(CssDocument other) {
        // Blocks are copied in, so neither this document nor the other is changed by the merge.
        final CssDocument result = new CssDocument();
        for (Block b : blocks) result.put(b);
        for (Block b : other.blocks) result.put(b);
        return result;
    }

    /**
     * A match by selector keeps its header and place and takes the new properties over its own;
     * otherwise a copy is appended.
     */
    void put(Block block) {
        for (Block b : blocks) {
            if (b.selector.equals(block.selector)) {
                b.properties.putAll(block.properties);
                return;
            }
        }
        final Block copy = new Block(block.selector);
        copy.header = block.header;
        copy.properties.putAll(block.properties);
        blocks.add(copy);
    }
}
