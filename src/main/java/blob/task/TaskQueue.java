package blob.task;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted tasks one after another, in the order posted, on its own thread.
 */
public class TaskQueue {
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "TaskQueue");
		// A daemon thread, so pending tasks do not keep the process alive.
		t.setDaemon(true);
		return t;
	});

	public void post(Runnable task) {
		executor.execute(task);
	}

	/** Runs the task in the queue's order and waits until it is done. */
	public void runLocked(Runnable task) {
		// Must not be called from a task on this queue: the wait would hold the only thread the
		// task needs. A failure in the task is thrown from join, wrapped.
		CompletableFuture.runAsync(task, this::post).join();
	}
}
