package blob.util;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * True for an optional minus followed by one or more digits that fit an int.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
