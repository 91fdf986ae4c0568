package blob.verify;

import blob.model.License;

/**
 * A license that was read but refused.
 */
public abstract class LicenseException extends Exception {

	/** The license as read, so callers can tell the user which one was refused */
	public final License license;

	/**
	 * Protected: only the refused kinds below are thrown.
	 */
	protected LicenseException(License license, String message) {
		super(message);
		this.license = license;
	}

}
