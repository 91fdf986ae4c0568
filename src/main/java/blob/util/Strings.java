package blob.util;

import blob.function.Functions;

/**
 * Text helpers.
 */
public final class Strings {
    private Strings() {
    }

    public static <T> String join(String separator, Iterable<T> items, Functions.Mapper<String, T> toText) {
        StringBuilder sb = new StringBuilder();
        // Empty before the first item, so the separator only goes between items; no items give "".
        String before = "";
        for (T item : items) {
            sb.append(before).append(toText.get(item));
            before = separator;
        }
        return sb.toString();
    }

    /**
     * The texts of the items, separated by separator.
     */
    public static String join(String separator, Iterable<?> items) {
        // Nulls are written as "null". Example: ", " over 1, 2, 3 gives "1, 2, 3".
        return join(separator, items, String::valueOf);
    }

    /**
     * The text cut to at most max characters.
     */
    public static String truncate(String text, int max) {
        // Counts UTF-16 units, so a character outside the BMP can be split; a negative max throws.
        return text.length() <= max ? text : text.substring(0, max);
    }
}
