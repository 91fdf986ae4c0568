package blob.text;

import java.util.Locale;

/**
 * Number texts as values are shown.
 */
public final class Formats {
    private Formats() {
    }

    /**
     * @param sign whether a positive value gets a "+"
     */
    public static String format(float value, int decimals, boolean sign) {
        // Locale.ROOT keeps the decimal separator a dot in every locale; 2.5 with 2 decimals gives
        // "2.50".
        String text = String.format(Locale.ROOT, "%." + decimals + "f", value);
        // Zero and negative values get no "+"; a negative already carries its "-".
        return sign && value > 0f ? "+" + text : text;
    }
}
