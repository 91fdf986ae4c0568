/*
 * Exposes the current LicenseStatus, which BaseLicenseManager implements and posts on each change.
 */
package blob.license;

public interface StatusHolder {

	public LicenseStatus getStatus();
	
}
