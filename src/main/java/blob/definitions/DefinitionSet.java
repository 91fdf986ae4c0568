package blob.definitions;

import blob.mixer.Mixer;

import java.util.HashMap;
import java.util.Map;

/**
 * A mixer model's parameter definitions (choice lists and ranges) by control key.
 */
public abstract class DefinitionSet {
	/**
	 * Keyed by control key; a second put for a key replaces the first.
	 */
	protected final Map<String, Object> definitions = new HashMap<>();

	protected DefinitionSet(Mixer<?> mixer) {
	}
}
