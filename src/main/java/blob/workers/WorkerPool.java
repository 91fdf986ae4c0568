package blob.workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads for work that blocks, such as serving connections; shut down when the program ends.
 */
public final class WorkerPool {

	/**
	 * A cached pool starts a new thread when none is idle, so blocking work never waits for a free
	 * thread. Daemon threads do not keep the JVM running.
	 */
	private static final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "worker");
		t.setDaemon(true);
		return t;
	});

	public static void execute(Runnable work) {
		workers.execute(work);
	}

	public static void shutdown() {
		// Interrupts running work and drops work not yet started.
		workers.shutdownNow();
	}
}
