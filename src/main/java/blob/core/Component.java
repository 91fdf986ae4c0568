package blob.core;

/**
 * A part identified by a key.
 */
public interface Component {
	/**
	 * Identifies the part; two parts with one key cannot be told apart by it.
	 */
	String getKey();
}
