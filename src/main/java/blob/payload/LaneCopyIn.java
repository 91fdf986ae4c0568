package blob.payload;

/**
 * What the codec's registration 18 makes from the value it is given; it keeps nothing of it.
 */
public final class LaneCopyIn {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public LaneCopyIn(Object value) {
	}
}
