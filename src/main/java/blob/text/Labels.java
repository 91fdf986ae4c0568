package blob.text;

/**
 * Labels of numbered items.
 */
public final class Labels {
    private Labels() {
    }

    public static String number(int n) {
        return String.valueOf(n);
    }
}
