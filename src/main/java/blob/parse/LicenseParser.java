package blob.parse;

import blob.model.License;
import blob.model.SerialLicense;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads the fields of a license text without verifying it. The text holds one "key=value" line
 * per field; a "serial" line marks a serial license, and the "signature" line is the reader's
 * business.
 */
public final class LicenseParser {

	public static License parse(String text) throws IOException {
		Properties values = new Properties();
		values.load(new StringReader(text));
		// Only the presence of a "serial" key picks the serial license; the value of that key is
		// never read.
		License license = values.containsKey("serial") ? new SerialLicense() : new License();
		license.productCode = required(values, "productCode");
		license.featureCode = required(values, "featureCode");
		license.appType = values.getProperty("appType");
		license.licensee = values.getProperty("licensee");
		license.hardwareId = values.getProperty("hardwareId");
		try {
			// A missing expiry reads as 0. Spaces around the number are trimmed before parsing.
			license.expires = Long.parseLong(values.getProperty("expires", "0").trim());
		}
		catch (NumberFormatException e) {
			throw new IOException("License expiry is not a number");
		}
		return license;
	}
	
	/**
	 * Only an absent key is rejected. A key given with an empty value passes as "".
	 */
	private static String required(Properties values, String key) throws IOException {
		String value = values.getProperty(key);
		if (value == null) {
			throw new IOException("License has no " + key);
		}
		return value;
	}

}
