package blob.json;

/**
 * Thrown when a value is added to a {@link JsonArray} that holds values of another type.
 */
public class MixedTypeException extends RuntimeException {
	/**
	 * It is unchecked, so the add methods declare nothing. JsonCodec turns it into an IOException
	 * with the line.
	 */
	public MixedTypeException(String message) {
		super(message);
	}
}
