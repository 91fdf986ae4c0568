package blob.text;

/**
 * Rewrites a text value, for example into the form a parameter accepts.
 */
public interface StringTransform {
	String apply(String text);
}
