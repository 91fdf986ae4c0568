package blob.presets;

/**
 * Loads presets into their target.
 */
public final class PresetLoader {

	/**
	 * Receives what a {@link PresetReader} reports while loading.
	 */
	public interface Callback {
	}
}
