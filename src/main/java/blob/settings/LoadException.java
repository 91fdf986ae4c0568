package blob.settings;

/** Saved settings could not be loaded. */
public class LoadException extends Exception {
	/**
	 * Carries only a message; no cause is attached.
	 */
	public LoadException(String message) {
		super(message);
	}
}
