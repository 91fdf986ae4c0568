package blob.payload;

/**
 * What the codec's registration 22 makes from the value it is given; it keeps nothing of it.
 */
public final class LaneLoad {
	/**
	 * The value is discarded, so every instance is alike.
	 */
	public LaneLoad(Object value) {
	}
}
