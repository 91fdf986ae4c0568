package blob.device;

/**
 * Protocol addresses of a channel strip's parameters; null where the device has none.
 */
public interface StripLabels {
	String firstStripParameter();
	String secondStripParameter();
	String thirdStripParameter();
	String fourthStripParameter();
	/**
	 * Declared sixth before fifth; implementations go by name, not by declaration order.
	 */
	String sixthStripParameter();
	String fifthStripParameter();
	QuadLabels stripQuad();
	String extraStripParameter();
	String seventhStripParameter();
}
