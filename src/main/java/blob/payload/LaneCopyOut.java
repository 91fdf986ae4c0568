package blob.payload;

/**
 * What the codec's registration 19 makes from the value it is given; it keeps nothing of it.
 */
public final class LaneCopyOut {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public LaneCopyOut(Object value) {
	}
}
