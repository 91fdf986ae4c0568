package blob.payload;

/**
 * What the codec's registration 23 makes from the value it is given; it keeps nothing of it.
 */
public final class LaneStore {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public LaneStore(Object value) {
	}
}
