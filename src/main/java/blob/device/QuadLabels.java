package blob.device;

/**
 * Four addresses that belong together.
 */
public interface QuadLabels {
	/**
	 * The four are told apart by position only.
	 */
	String first();

	String second();

	String third();

	String fourth();
}
