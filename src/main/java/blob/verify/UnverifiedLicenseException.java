package blob.verify;

import blob.model.License;

/**
 * The license was read but its signature could not be verified.
 */
public final class UnverifiedLicenseException extends LicenseException {

	public UnverifiedLicenseException(License license, String message) {
		// Thrown for a missing key, a missing signature or a mismatch.
		super(license, message);
	}

}
