/*
 * Holds what FileLicenseManager.activate returns: the read license, whether it was accepted as
 * valid, and the written .lic file.
 */
package blob.license;

import blob.model.License;

import java.io.File;

public final class ActivationResult {

	public final License license;
	public final boolean activated;
	public final File file;
	
	public ActivationResult(License license, boolean activated, File file) {
		this.license = license;
		this.activated = activated;
		this.file = file;
	}
	
}
