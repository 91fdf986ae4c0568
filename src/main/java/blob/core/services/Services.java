/*
 * Holds one process-wide thread pool and one pinger, both created when the class loads and handed
 * out by the two static getters.
 */
package blob.core.services;

import blob.ping.Pinger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background services.
 */
public final class Services {
    /**
     * Daemon threads mean queued background tasks never keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "background");
        thread.setDaemon(true);
        return thread;
    });
    private static final Pinger PINGER = new Pinger(4, 1000);

    private Services() {
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }

    public static Pinger pinger() {
        return PINGER;
    }
}
