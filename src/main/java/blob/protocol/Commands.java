package blob.protocol;

/**
 * The request that syncs a category (the first part of a parameter path). The device model's paths
 * start with "Setup", "Processing" or "Volatile"; volatile values (meter target, oscillator on) are
 * not synced, so that category has no command.
 */
public final class Commands {
    private Commands() {
    }

    public static String forCategory(String category) {
        return "Setup".equals(category) || "Processing".equals(category) ? category : null;
    }
}
