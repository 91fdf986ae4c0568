package blob.socket;

import java.util.concurrent.TimeUnit;

/**
 * Throttles sending by sleeping once a byte budget has been used up within a time window
 */
public final class RateLimiter {
    private final long windowNanos;
    private final long delayMillis;
    private final long windowMillis;
    private final int maxBytes;
    private long windowStart = 0;
    private int bytesSent = 0;

    public RateLimiter(int maxBytes, long delayMillis) {
        this.maxBytes = maxBytes;
        this.delayMillis = delayMillis;
        this.windowMillis = 500;
        this.windowNanos = TimeUnit.MILLISECONDS.toNanos(windowMillis);
    }

    /**
     * Adds the bytes to the budget; when it is exceeded inside the current 500 ms window the
     * caller sleeps a full window, then a new window starts. With maxBytes 1000, sends of 600 and
     * 600 bytes within 500 ms make the second one sleep 500 ms.
     */
    public void throttle(byte[] bytes) {
        try {
            bytesSent += bytes.length;

            if (bytesSent > maxBytes) {
                long now = System.nanoTime();
                // A window start of 0 lies far in the past, so the first overflow may not sleep.
                if ((windowStart + windowNanos) > now) {
                    // Reached window, not done with it
                    Thread.sleep(windowMillis);
                }
                windowStart = System.nanoTime();
                bytesSent = 0;
            }
            // The fixed delay is added after every send, whether the budget ran out or not.
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
        } catch (InterruptedException e) {
            // Ignore
        }
    }
}
