package blob.i18n;

import java.util.ResourceBundle;

/** The texts the user interface shows, by key, from the bundle "strings". */
public final class Strings {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("strings");

    private Strings() {}

    public static String get(String key) {
        // A key missing from the bundle throws MissingResourceException.
        return bundle.getString(key);
    }
}
