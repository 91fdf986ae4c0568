package blob.hwid;

/**
 * The machine's hardware id could not be worked out.
 */
public final class HardwareIdException extends Exception {

	/**
	 * Carries only a message, with no cause exception.
	 */
	public HardwareIdException(String message) {
		super(message);
	}

}
