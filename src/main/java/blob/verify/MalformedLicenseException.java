package blob.verify;

/**
 * The license text could not be read as a license.
 */
public final class MalformedLicenseException extends Exception {

	public MalformedLicenseException(String message) {
		// Has no License, unlike the other refusals, since parsing failed.
		super(message);
	}

}
