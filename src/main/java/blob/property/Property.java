package blob.property;

import blob.meta.Descriptor;
import blob.range.ValueRange;
import blob.text.StringTransform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An observable value, usually bound to one parameter. Every set stores the value and tells each
 * listener the new value and who set it, also when the value is unchanged.
 */
public class Property<T> {
	private final String key;
	/**
	 * Volatile, so a get on another thread sees the last value set.
	 */
	private volatile T value;
	/**
	 * Copy-on-write: a listener can add or remove listeners while being told, and one added during
	 * a set isn't told of that set.
	 */
	private final List<PropertyListener<T>> listeners = new CopyOnWriteArrayList<>();

	public Property(T value) {
		this(null, value);
	}

	/**
	 * @param key parameter path or id this property stands for; may be null
	 */
	public Property(String key, T value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public T get() {
		return value;
	}

	/**
	 * @param source who sets the value; listeners use it to skip their own echoes
	 */
	public void set(T value, Object source) {
		// Stored before any listener runs, so a listener calling get sees the new value.
		this.value = value;
		for (PropertyListener<T> l : listeners) {
			// Runs on the setter's thread; an exception from one listener stops the rest from
			// being told.
			l.dataChanged(value, source);
		}
	}

	public void addListener(PropertyListener<T> listener) {
		// A listener added twice is told twice.
		listeners.add(listener);
	}

	public void removeListener(PropertyListener<T> listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds the listener and hands it the current value at once, with this property as source.
	 */
	public void observe(PropertyListener<T> listener) {
		addListener(listener);
		// Told after being added, so a set from another thread in between can reach it twice.
		listener.dataChanged(get(), this);
	}

	/**
	 * The range that maps the value to 0..1 and to display units; null for a plain value.
	 */
	public ValueRange getRange() {
		return null;
	}

	/**
	 * Transforms applied to text restored into this property; null when there are none.
	 */
	public StringTransform[] getTransformers() {
		return null;
	}

	/**
	 * Describes the parameter (label); null when there is no description.
	 */
	public Descriptor getDescriptor() {
		return null;
	}
}
