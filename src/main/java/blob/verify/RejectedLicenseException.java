package blob.verify;

import blob.model.License;

/**
 * The license was read but is not meant for this machine.
 */
public final class RejectedLicenseException extends Exception {

	/** The license as read, so callers can tell the user which one was refused */
	public final License license;

	public RejectedLicenseException(License license, String message) {
		super(message);
		this.license = license;
	}

}
