package blob.hwid;

/**
 * Identifies the machine licenses are bound to.
 */
public interface HardwareId {

	/**
	 * Throws HardwareIdException when the machine's id cannot be worked out.
	 */
	public String get() throws HardwareIdException;

}
