package blob.logging;

import blob.log.EventLog;

/**
 * Tagged log lines on standard error, kept also in the event log the user can read.
 */
public final class Log {
    public static final EventLog events = new EventLog();

    private Log() {
    }

    public static void info(String tag, String message) {
        System.err.println("I/" + tag + ": " + message);
        // The event log keeps the tag and message without the I/W/E level mark.
        events.add(tag + ": " + message);
    }

    public static void warn(String tag, String message) {
        System.err.println("W/" + tag + ": " + message);
        events.add(tag + ": " + message);
    }

    public static void error(String tag, String message) {
        System.err.println("E/" + tag + ": " + message);
        events.add(tag + ": " + message);
    }
}
