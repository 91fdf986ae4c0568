package blob.logging;

/**
 * Tagged log lines on standard error.
 */
public final class Log {
    private Log() {
    }

    public static void info(String tag, String message) {
        System.err.println("I/" + tag + ": " + message);
    }

    public static void warn(String tag, String message) {
        System.err.println("W/" + tag + ": " + message);
    }

    public static void error(String tag, String message) {
        System.err.println("E/" + tag + ": " + message);
    }
}
