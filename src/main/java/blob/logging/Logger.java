package blob.logging;

import blob.config.SystemFlags;

import java.util.logging.Level;

/**
 * The log of one part of the program, on Java's logging; debug output is on with the system
 * flag {@code debug}.
 */
public final class Logger {
    private java.util.logging.Logger log;

    public void init(Class<?> owner) {
        log = java.util.logging.Logger.getLogger(owner.getName());
        // FINE is set only with the flag; otherwise the level comes from Java's logging
        // configuration.
        if (SystemFlags.getBoolean("debug", false)) {
            log.setLevel(Level.FINE);
        }
    }

    public boolean isDebug() {
        // init must run first, or log is null and this throws.
        return log.isLoggable(Level.FINE);
    }
}
