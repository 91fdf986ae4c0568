package blob.devson;

import java.util.ArrayList;
import java.util.List;

/**
 * An array of the legacy tree format: objects, and plain values kept as their text.
 */
public class DevsonArray extends AbstractDevsonEntry {
	public final List<AbstractObject> objects = new ArrayList<AbstractObject>();
	/**
	 * Objects and values are kept in separate lists, so their order relative to each other is not
	 * kept.
	 */
	public final List<String> values = new ArrayList<String>();
}
