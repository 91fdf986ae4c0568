package blob.timer;

import blob.timers.TimerService;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Calls the listener's timeout() every period after start or the last reset, until stopped.
 */
public class TimeoutTimer {
    public TimeoutListener listener;
    private final int periodMillis;
    private ScheduledFuture<?> task;

    public TimeoutTimer(int periodMillis) {
        this.periodMillis = periodMillis;
    }

    public synchronized void start() {
        // Cancels any schedule already running, so calling start twice leaves only one.
        stop();
        // The first call comes after one full period, not at once. The listener field is read on
        // every run, on a TimerService thread.
        task = TimerService.timer.scheduleAtFixedRate(() -> listener.timeout(), periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        // cancel(false) lets a call that is already running finish.
        if (task != null) task.cancel(false);
        task = null;
    }

    /**
     * Starts the period again; does nothing while stopped.
     */
    public synchronized void reset() {
        // Restarting puts the next call one full period from now.
        if (task != null) start();
    }
}
