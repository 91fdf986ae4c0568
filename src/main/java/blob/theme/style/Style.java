package blob.theme.style;

import blob.color.Colors;

import java.util.Map;

/** The properties that apply to one selector in one state. */
public final class Style {

    private final Map<String, String> properties;

    Style(Map<String, String> properties) {
        // Keeps the given map itself, not a copy.
        this.properties = properties;
    }

    /** The property's value, or null if the theme sets none. */
    public String value(String key) {
        return properties.get(key);
    }

    /** The packed text colour. */
    public float getColor() {
        // Reads the "color" property; a missing one reaches Colors.parse as null.
        return Colors.parse(value("color"));
    }
}
