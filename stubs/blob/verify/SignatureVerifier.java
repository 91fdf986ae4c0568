package blob.verify;

import blob.signature.AppSignature;

import java.security.cert.CertificateException;

/**
 * Stand-in for the check of the program's code signature against the vendor certificate. That
 * certificate cannot be had, so no signature can be shown to be the vendor's: the check refuses,
 * as it does for any unsigned build.
 */
public final class SignatureVerifier {

	/**
	 * @throws CertificateException never here; the vendor certificate it would fail to read is absent
	 */
	public static boolean verify(AppSignature signature) throws CertificateException {
		return false;
	}

}
