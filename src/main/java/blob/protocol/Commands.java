package blob.protocol;

/**
 * The request that syncs a category (the first part of a parameter path); null for a category that
 * is not requested. The device model's paths start with "Setup", "Processing" or "Volatile"
 * (meter target, oscillator on), and only the kept settings are requested.
 */
public final class Commands {
    private Commands() {
    }

    public static String forCategory(String category) {
        // "Volatile", null and any other category give null, so they are never requested.
        return "Setup".equals(category) || "Processing".equals(category) ? category : null;
    }
}
