package blob.meta;

/**
 * Describes a parameter for display.
 */
public interface Descriptor {
	/**
	 * @return the label, or null when there is none
	 */
	String getLabel();
}
