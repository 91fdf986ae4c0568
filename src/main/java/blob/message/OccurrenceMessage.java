package blob.message;

/**
 * What the codec's registration 4 makes from the value it is given and the codec's context; it
 * keeps nothing of them.
 */
public final class OccurrenceMessage<C> {
	/**
	 * Value and context are dropped; nothing is stored.
	 */
	public OccurrenceMessage(Object value, C context) {
	}
}
