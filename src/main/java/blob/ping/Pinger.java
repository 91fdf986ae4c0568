package blob.ping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.Consumer;

/**
 * Probes a host a few times (ICMP echo where allowed, else a TCP probe) and reports loss and
 * round-trip times.
 */
public final class Pinger {
    public static final class Stats {
        private final int sent;
        private final int received;
        /** Mean round trip in ms. */
        public final int latency;
        /** Mean difference between successive round trips in ms. */
        public final int jitter;

        Stats(int sent, int received, int latency, int jitter) {
            this.sent = sent;
            this.received = received;
            this.latency = latency;
            this.jitter = jitter;
        }

        /**
         * Percent of probes without answer.
         */
        public int packetLoss() {
            // sent must be above 0. Integer division truncates: 3 sent and 2 received gives 33.
            return (sent - received) * 100 / sent;
        }
    }

    private final int count;
    private final int timeoutMillis;

    public Pinger(int count, int timeoutMillis) {
        this.count = count;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Probes on the calling thread, then hands the result to the callback.
     */
    public void ping(Consumer<Stats> callback, InetAddress address) throws IOException {
        int received = 0;
        long total = 0;
        long jitter = 0;
        long previous = -1;
        for (int n = 0; n < count; n++) {
            // The measured time covers the whole isReachable call, so it is at most about
            // timeoutMillis for an answered probe.
            long start = System.nanoTime();
            // A lost probe adds nothing and leaves previous unchanged, so the next jitter step
            // spans the gap.
            if (!address.isReachable(timeoutMillis)) continue;
            // Whole milliseconds, so a trip under 1 ms counts as 0.
            long rtt = (System.nanoTime() - start) / 1_000_000;
            received++;
            total += rtt;
            if (previous >= 0) jitter += Math.abs(rtt - previous);
            previous = rtt;
        }
        // Averages over answered probes only. Trips of 10, 14 and 12 ms give a latency of 12 and a
        // jitter of (4+2)/2 = 3. No answers give a latency of 0, and fewer than two answers give a
        // jitter of 0.
        callback.accept(new Stats(count, received, received == 0 ? 0 : (int) (total / received), received < 2 ? 0 : (int) (jitter / (received - 1))));
    }
}
