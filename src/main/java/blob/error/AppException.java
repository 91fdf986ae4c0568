package blob.error;

/**
 * A failure whose message is meant for the user.
 */
public class AppException extends Exception {

	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public AppException(String message) {
		super(message);
	}

}
