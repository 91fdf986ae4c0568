package blob.theme.style;

/** The styles of one selector: its base and its states such as ":hover". */
public final class StyleRule {

    public final Style base;

    private final StyleSheet sheet;

    private final String selector;

    StyleRule(StyleSheet sheet, String selector) {
        this.sheet = sheet;
        this.selector = selector;
        // The base is collected once, here. States are collected again on each call, so they see a
        // sheet that was reloaded later.
        base = new Style(sheet.collect(selector, ""));
    }

    /** The base with the state's properties over it. */
    public Style state(String state) {
        return new Style(sheet.collect(selector, state));
    }
}
