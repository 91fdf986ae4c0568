package blob.collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A list that calls back on every item added or removed. While a {@link Snapshot} is open,
 * changes wait until the last snapshot is closed, so iterating {@link #items} stays safe.
 */
public final class CallbackList<T> {
	public final List<T> items = new ArrayList<>();
	private final Consumer<T> onAdd;
	private final Consumer<T> onRemove;
	private final List<Runnable> pending = new ArrayList<>();
	/**
	 * Count of snapshots not yet closed; while above zero, add and removeIf queue their work
	 * instead of touching items.
	 */
	private int open;

	public CallbackList(Consumer<T> onAdd, Consumer<T> onRemove) {
		this.onAdd = onAdd;
		this.onRemove = onRemove;
	}

	public void add(T item) {
		if (open > 0) {
			// The queued call goes through add again, so it checks the count once more when it
			// finally runs.
			pending.add(() -> add(item));
			return;
		}
		items.add(item);
		onAdd.accept(item);
	}

	public void removeIf(Predicate<T> filter) {
		if (open > 0) {
			pending.add(() -> removeIf(filter));
			return;
		}
		for (Iterator<T> it = items.iterator(); it.hasNext();) {
			T item = it.next();
			if (filter.test(item)) {
				it.remove();
				onRemove.accept(item);
			}
		}
	}

	public Snapshot snapshot() {
		open++;
		return new Snapshot();
	}

	public final class Snapshot implements AutoCloseable {
		public final CallbackList<T> list = CallbackList.this;

		@Override
		public void close() {
			// Only the close that brings the count to zero runs the queued changes, in the order
			// they were made.
			if (--open > 0) {
				return;
			}
			// Copied and cleared before running, so changes that callbacks queue during the run
			// land in a fresh list.
			List<Runnable> todo = new ArrayList<>(pending);
			pending.clear();
			todo.forEach(Runnable::run);
		}
	}
}
