package blob.theme.style;

import blob.asq.CssDocument;
import blob.skin.Skin;

import java.util.HashMap;
import java.util.Map;

/**
 * Styles by selector. A selector is a list of words; "button enabled x" takes the properties of "button",
 * then "button enabled", then "button enabled x", each over the one before, so a sheet only states what
 * differs. A state adds the blocks with the state appended, as in "button:hover".
 */
public final class StyleSheet {

    private final Map<String, Map<String, String>> blocks = new HashMap<>();

    public StyleSheet(CssDocument document) {
        load(document);
    }

    /** Takes the document's styles in place of those the sheet had, for the views made from now on. */
    public void load(CssDocument document) {
        blocks.clear();
        // A later block with the same selector replaces an earlier one instead of merging with it.
        for (CssDocument.Block b : document.blocks) blocks.put(b.selector, b.properties);
    }

    public StyleRule find(String selector) {
        // Trims and collapses whitespace, so " button   enabled " finds the same blocks as "button
        // enabled".
        return new StyleRule(this, selector.trim().replaceAll("\\s+", " "));
    }

    Map<String, String> collect(String selector, String state) {
        final Map<String, String> result = new HashMap<>();
        final String[] words = selector.split(" ");
        // Without a state there is one pass. With a state, the base pass runs first and the state
        // pass goes over it. So "button:hover" overrides "button enabled", even though its
        // selector is shorter.
        for (String suffix : state.isEmpty() ? new String[] {""} : new String[] {"", state}) {
            String prefix = "";
            for (String w : words) {
                // Grows one word at a time: "button", then "button enabled", and so on.
                prefix = prefix.isEmpty() ? w : prefix + " " + w;
                final Map<String, String> p = blocks.get(prefix + suffix);
                if (p != null) result.putAll(p);
                // At each step, skin components with the same selector go over the sheet's block.
                for (CssDocument.Block b : Skin.CURRENT.styles.components)
                    if (b.selector.equals(prefix + suffix)) result.putAll(b.properties);
            }
        }
        return result;
    }
}
