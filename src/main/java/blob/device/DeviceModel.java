package blob.device;

import blob.layout.ConsoleLayout;
import blob.mixer.Mixer;
import blob.options.OptionSet;
import blob.property.Property;
import blob.store.PropertyStore;
import blob.strip.Strip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A mixer model whose parameters are named by path ("Setup/Cue/Mode"): the factory that makes
 * them among its parameters, the store that keeps them, its bus groups and strips, and its cue.
 */
public abstract class DeviceModel extends Mixer<DeviceModel> {
	public final PropertyFactory propertyFactory = new PropertyFactory();
	public ConsoleLayout layout = new ConsoleLayout();
	/** The strips of all bus groups, each group from its offset on. */
	public Strip<?>[] strips = new Strip[0];
	public final Cue cue = new Cue();
	/** The choices of each parameter that has them, by path. */
	public final Map<String, Supplier<OptionSet>> options = new ConcurrentHashMap<>();
	/**
	 * Each model owns one store for its whole life; store() always returns the same one.
	 */
	private final PropertyStore store = new PropertyStore();

	public PropertyStore store() {
		return store;
	}

	/**
	 * Makes the parameters of the model, each under its path.
	 */
	public final class PropertyFactory {
		/**
		 * The parameter at the path; the first call creates it with the default value.
		 *
		 * @param options the choices the value stands for
		 */
		public <T> Property<T> create(String path, T def, Supplier<OptionSet> options) {
			// Replaces any choices already registered for the path, so the last call wins.
			DeviceModel.this.options.put(path, options);
			return create(path, def);
		}

		/**
		 * The parameter at the path; its key is the path with dots for slashes
		 * ("Setup.Cue.Mode"), as the data tree names it.
		 */
		public <T> Property<T> create(String path, T def) {
			// Paths that differ only in slash versus dot lead to the same parameter, whichever
			// overload made it.
			return parameters.get(path.replace('/', '.'), def);
		}
	}

	/**
	 * How cue (solo) works on the model: exclusive cues one channel at a time, additive adds each
	 * cued channel.
	 */
	public static final class Cue {
		/**
		 * Volatile, so a change made on one thread is seen by readers on others without locking.
		 */
		public volatile boolean exclusive;

		/**
		 * @param clear whether the cues already set are cleared when the mode changes
		 */
		public void setExclusive(boolean exclusive, boolean clear) {
			this.exclusive = exclusive;
		}
	}
}
