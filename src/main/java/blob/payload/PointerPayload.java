package blob.payload;

/**
 * What the codec's registration 7 makes from the value it is given; it keeps nothing of it.
 */
public final class PointerPayload {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public PointerPayload(Object value) {
	}
}
