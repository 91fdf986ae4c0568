/*
 * Builds its message from the license's expiry time, formatted with the standard date format.
 */
package blob.license;

import blob.error.AppException;
import blob.format.DateFormats;
import blob.model.License;

import java.util.Date;

public final class LicenseExpiredException extends AppException {

	public LicenseExpiredException(License license) {
		super("License expired: " + DateFormats.standard().format(new Date(license.expires)));
	}
	
}
