package blob.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's event bus: listeners subscribe to an event id and are told, on the posting
 * thread, of every event posted under it.
 */
public class MessageBus {
	private final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();

	public void subscribe(int event, Listener listener) {
		// Copy-on-write lists let post iterate while others subscribe or unsubscribe. A listener
		// added twice is told twice.
		listeners.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void unsubscribe(int event, Listener listener) {
		List<Listener> list = listeners.get(event);
		if (list != null) {
			// Removes one occurrence only; the emptied list stays in the map.
			list.remove(listener);
		}
	}

	/**
	 * @param value  what the event is about
	 * @param source who posts it
	 */
	public void post(int event, Object value, Object source) {
		List<Listener> list = listeners.get(event);
		if (list != null) {
			// Listeners run in the order they subscribed; one that throws stops the rest from
			// being told.
			for (Listener l : list) {
				l.onEvent(event, value, source);
			}
		}
	}

	public interface Listener {
		void onEvent(int event, Object value, Object source);
	}
}
