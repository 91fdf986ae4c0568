/*
 * Base for a sync job that reports progress to listeners and fails if the console goes quiet. A
 * watchdog timer starts with the job and calls timeout, which stops the job and sends an error.
 * Subclasses do the work in onStart and onStop and call resetWatchdog when replies arrive.
 * setState sends progress only when the value changes.
 */
package blob.sync;

import blob.config.Config;
import blob.timer.TimeoutListener;
import blob.timer.TimeoutTimer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProgressReporter implements TimeoutListener
{
	protected final List<SyncListener> listeners = new CopyOnWriteArrayList<>();

	protected boolean paused;
	private final TimeoutTimer watchdog;

	@Config.Value protected int maxRetries = 2;
	protected boolean running;
	private int state = 0;

	public boolean finished;

	public ProgressReporter(int timeout)
	{
		watchdog = new TimeoutTimer(timeout);
		watchdog.listener = this;
	}

	public final void addListener(SyncListener listener) { listeners.add(listener); }

	public final void removeListener(SyncListener listener) { listeners.remove(listener); }

	public final void setPaused(boolean paused) { this.paused = paused; }

	public final boolean isRunning() { return running; }

	public void start(boolean resume)
	{
		finished = true;
		if (resume)
		{
			// Setting 1 first forces setState(0) to notify listeners even if the state was already
			// 0.
			state = 1;
			setState(0);
		}
		running = true;
		watchdog.start();

		onStart();
	}

	public void restart()
	{
		finished = false;
		running = true;
		watchdog.start();

		state = 1;
		setState(0);

		onStart();
	}

	protected abstract void onStart();

	public final void stop()
	{
		running = false;
		watchdog.stop();

		onStop();
	}

	protected abstract void onStop();

	public void finish()
	{
		watchdog.stop();

		running = false;
		for (SyncListener l : listeners) l.onFinished();
	}

	protected final void resetWatchdog() { watchdog.reset(); }

	@Override
	public void timeout() { fail("Console did not reply"); }

	protected final void fail(String message)
	{
		// stop runs first, so onStop has run before listeners hear of the error.
		stop();
		for (SyncListener l : listeners) l.onError(message);
	}

	protected final boolean setState(int state)
	{
		if (this.state == state) return false;

		this.state = state;
		for (SyncListener l : listeners) l.onProgress(state);

		return true;
	}
}
