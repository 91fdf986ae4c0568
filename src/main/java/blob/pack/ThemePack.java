package blob.pack;

import java.util.LinkedHashMap;
import java.util.Map;

/** A theme pack: properties by selector, laid over a full theme to make a theme of it. */
public final class ThemePack {

    /**
     * Insertion-ordered, so selectors keep the order they were read or added in.
     */
    public final Map<String, Map<String, String>> styles = new LinkedHashMap<>();
}
