package blob.json;

/**
 * Thrown when JSON cannot be read into, or written from, an object.
 */
public class JsonException extends Exception {
	public JsonException() {
	}
	public JsonException(String message) {
		super(message);
	}
	/**
	 * Encoder uses this to wrap reflection and I/O failures.
	 */
	public JsonException(Throwable cause) {
		super(cause);
	}
}
