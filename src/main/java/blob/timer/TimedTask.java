package blob.timer;

import blob.transport.Channel;

/**
 * Keep-alive: sends createPing() over the channel every interval, and calls onTimeout() once no
 * reply has been noted in lastResponse for the timeout.
 */
public abstract class TimedTask {
    /**
     * The owner writes this on each reply, and the timer thread reads it; volatile makes the write
     * visible there.
     */
    public volatile long lastResponse;

    private final Channel channel;
    private final TimeoutListener owner;
    private final long timeoutNanos;
    private final TimeoutTimer timer;

    public TimedTask(Channel channel, TimeoutListener owner, int timeoutMillis, int intervalMillis) {
        this.channel = channel;
        this.owner = owner;
        // Long arithmetic avoids int overflow; 5000 ms gives 5_000_000_000 ns, which is past the
        // int range.
        this.timeoutNanos = timeoutMillis * 1_000_000L;
        timer = new TimeoutTimer(intervalMillis);
        // Each timer period calls tick.
        timer.listener = this::tick;
    }

    public void start() {
        // Timing counts from start, so the first reply gets a full timeout to arrive.
        lastResponse = System.nanoTime();
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    private void tick() {
        if (System.nanoTime() - lastResponse > timeoutNanos) {
            // Stops before telling the owner, so onTimeout runs once per start.
            stop();
            onTimeout();
        } else {
            sendPing();
        }
    }

    /**
     * Sends one ping: createPing() over the channel, when there is one.
     */
    public void sendPing() {
        if (channel != null) channel.sendDirect(createPing());
    }

    public abstract byte[] createPing();

    public void onTimeout() {
        owner.timeout();
    }
}
