package blob.settings;

/** Settings could not be saved under the name given. */
public class SaveException extends Exception {
	/**
	 * Carries only a message; no cause is attached.
	 */
	public SaveException(String message) {
		super(message);
	}
}
