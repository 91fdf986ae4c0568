package blob.payload;

/**
 * What the codec's registration 16 makes from the value it is given; it keeps nothing of it.
 */
public final class ProgramPayload {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public ProgramPayload(Object value) {
	}
}
