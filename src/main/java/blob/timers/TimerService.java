package blob.timers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The threads that run the program's timed work; shut down when the program ends.
 */
public final class TimerService {

	/**
	 * Four threads, all named "timer", shared by all timed work.
	 */
	public static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(4, r -> {
		Thread t = new Thread(r, "timer");
		// Daemon threads do not keep the JVM running at exit.
		t.setDaemon(true);
		return t;
	});

	public static void shutdown() {
		timer.shutdownNow();
	}
}
