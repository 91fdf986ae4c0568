package blob.text;

/**
 * Hidden strings: decode returns its input unchanged; the literals stay as written.
 */
public final class StringCodec {

	public static String decode(String text, int key) {
		return text;
	}

}
