package blob.crash;

import blob.logging.Log;

/**
 * Stand-in for the crash reporting service, which cannot be had: it sends nothing and only logs
 * the error it is given.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Throwable throwable) {
        Log.error("CrashReporter", "Not sent (no crash reporting service): " + throwable);
    }
}
