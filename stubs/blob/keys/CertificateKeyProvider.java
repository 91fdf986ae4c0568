package blob.keys;

import blob.license.PublicKeyProvider;

import java.security.PublicKey;

/**
 * Stand-in for the vendor certificate whose public key verifies license signatures. That
 * certificate cannot be had, so this provider has no key, and no license ever verifies.
 */
public final class CertificateKeyProvider implements PublicKeyProvider {

	@Override
	public PublicKey getPublicKey() {
		return null;
	}

}
