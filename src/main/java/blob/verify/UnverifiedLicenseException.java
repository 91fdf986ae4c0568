package blob.verify;

import blob.model.License;

/**
 * The license was read but its signature could not be verified.
 */
public final class UnverifiedLicenseException extends Exception {

	/** The license as read, so callers can tell the user which one was refused */
	public final License license;

	public UnverifiedLicenseException(License license, String message) {
		super(message);
		this.license = license;
	}

}
