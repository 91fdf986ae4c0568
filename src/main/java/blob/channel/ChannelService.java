package blob.channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of channel entries that trackers follow: each change of an entry and each reset of the
 * list is told to them.
 */
public abstract class ChannelService<E extends ChannelEntry> {
	public final List<E> entries = new CopyOnWriteArrayList<>();
	/**
	 * Copy-on-write lists let trackers be added or removed while a notification loops, without a
	 * ConcurrentModificationException.
	 */
	private final List<Tracker> trackers = new CopyOnWriteArrayList<>();

	public void addTracker(Tracker tracker) {
		trackers.add(tracker);
	}

	public void removeTracker(Tracker tracker) {
		trackers.remove(tracker);
	}

	public void entryChanged(E entry) {
		// index is -1 when the entry is not in the list, and trackers are still told.
		int index = entries.indexOf(entry);
		for (Tracker tracker : trackers) tracker.onEntryChanged(entry, index);
	}

	protected void reset() {
		for (Tracker tracker : trackers) tracker.onReset();
	}

	public interface Tracker {
		void onReset();

		void onEntryChanged(ChannelEntry entry, int index);
	}
}
