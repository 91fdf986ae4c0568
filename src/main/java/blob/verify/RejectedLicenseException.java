package blob.verify;

import blob.model.License;

/**
 * The license was read but is not meant for this machine.
 */
public final class RejectedLicenseException extends LicenseException {

	public RejectedLicenseException(License license, String message) {
		// Keeps the parsed license for the message shown to the user.
		super(license, message);
	}

}
