package blob.devson;

import java.util.HashMap;
import java.util.Map;

/**
 * An object of the legacy tree format: named entries.
 */
public abstract class AbstractObject extends AbstractDevsonEntry {
	/**
	 * Unordered, and a repeated name keeps only the last entry put.
	 */
	public final Map<String, AbstractDevsonEntry> entries = new HashMap<String, AbstractDevsonEntry>();
}
