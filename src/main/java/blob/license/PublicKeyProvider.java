/*
 * Supplies the key that FileLicenseManager passes to LicenseReader when reading licenses.
 */
package blob.license;

import java.security.PublicKey;
import java.security.cert.CertificateException;

public interface PublicKeyProvider {
	
	public PublicKey getPublicKey() throws CertificateException;

}
