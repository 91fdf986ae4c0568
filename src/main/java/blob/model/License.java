package blob.model;

/**
 * One license as read from its text; whether it verified is decided by the reader.
 */
public class License {

	/** Expiry in epoch milliseconds, 0 for never */
	public long expires;
	/** Code of the licensed feature, matched against the product catalog */
	public String featureCode;
	/**
	 * All fields are plain and writable; the reader fills them from the license text.
	 */
	public String productCode;
	/** Code of the app type the license is for */
	public String appType;
	public String licensee;
	/** Hardware id of the machine the license was issued for */
	public String hardwareId;

}
