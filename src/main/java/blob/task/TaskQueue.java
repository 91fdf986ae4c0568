package blob.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted tasks one after another, in the order posted, on its own thread.
 */
public class TaskQueue {
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "TaskQueue");
		t.setDaemon(true);
		return t;
	});

	public void post(Runnable task) {
		executor.execute(task);
	}
}
