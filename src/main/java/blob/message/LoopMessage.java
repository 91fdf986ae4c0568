package blob.message;

/**
 * What the codec's factories registered under ids 18 to 20 make, each from the same two numbers;
 * it keeps nothing of them.
 */
public final class LoopMessage {
	/**
	 * Both numbers are dropped, so instances differ only by identity.
	 */
	public LoopMessage(int first, int second) {
	}
}
