/*
 * Syncs a set of keys with the console, keeping at most maxActive requests in flight. run moves
 * keys from pending into active in batches and passes each batch to onBatch. It then waits until
 * onResponse removes a key or stop wakes it, and finishes once both sets are empty. When paused,
 * onStart marks all keys active and finishes without a sync thread.
 */
package blob.sync;

import blob.property.Property;
import blob.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncTask extends ProgressReporter implements Runnable
{
	protected final Set<String> active = new HashSet<>();
	protected final int maxActive;

	protected Collection<String> pending;
	protected int totalCount;

	public SyncTask(int timeout, int maxActive)
	{
		super(timeout);
		this.maxActive = maxActive;
	}

	public final void setPending(Map<String, Property<?>> items)
	{
		// The key set is copied, so later changes to the map do not affect the sync; totalCount
		// fixes the base for progress.
		pending = new HashSet<>(items.keySet());
		totalCount = pending.size();
	}

	public final void setPendingFromList(List<Property<?>> list)
	{
		pending = new HashSet<>();
		for (Property s : list) pending.add(s.getKey());

		totalCount = pending.size();
	}

	public final void startSync()
	{
		running = true;
		run();
	}

	@Override protected void onStart()
	{
		if (paused)
		{
			processPending();
			return;
		}
		startThread();
	}

	protected final void startThread()
	{
		new Thread(this, "sync").start();
	}

	public final void processPending()
	{
		for (String key : pending) markPending(key);

		pending.clear();
		finish();
	}

	@Override protected final void onStop()
	{
		synchronized (this) { notifyAll(); }
	}

	public final void onResponse(Property<?> response)
	{
		if (response == null) return;
		synchronized (this)
		{
			active.remove(response.getKey());
			notifyAll();
		}
	}

	@Override public void timeout()
	{
		fail("Console did not reply during sync\n(" + describePending() + ")");
	}

	public final String describePending()
	{
		String keys = Strings.truncate(Strings.join(",", active, s -> s), 120);
		return "pending: " + pending.size() + ", probe: " + keys;
	}

	@Override
	public void run()
	{
		Iterator<String> iterator = pending.iterator();
		List<String> batch = new ArrayList<>();

		while (running)
		{
			batch.clear();
			synchronized (this)
			{
				// Free slots: for example, maxActive 4 with 1 active lets up to 3 keys move from
				// pending into active in this round.
				int i = maxActive - active.size();
				while (i-- > 0) if (iterator.hasNext())
				{
					String key = iterator.next();
					markPending(key);
					batch.add(key);
					// Removing through the iterator shrinks pending, which the progress figure and
					// the finish check rely on.
					iterator.remove();
				}
			}

			onBatch(batch);
			updateProgress();

			synchronized (this)
			{
				// With nothing active no reply can come, so the loop goes straight on; otherwise a
				// reply or stop wakes the wait.
				try { if (!active.isEmpty()) wait(); }
				catch (InterruptedException ignored) {}

				resetWatchdog();

				if (pending.isEmpty() && active.isEmpty())
				{
					// The last replies may have come in after the progress above.
					updateProgress();
					finish();
					break;
				}
			}
		}
	}

	public void markPending(String key)
	{
		active.add(key);
	}

	protected void onBatch(List<String> batch) {}

	private void updateProgress()
	{
		// Finished keys are those neither pending nor active, e.g. 100 total, 30 pending, 10
		// active gives 60%. Nothing to sync counts as done.
		int size = totalCount - pending.size() - active.size();
		setState(totalCount == 0 ? 100 : (size * 100 / totalCount));
	}
}
