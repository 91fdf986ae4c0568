package blob.verify;

import blob.signature.AppSignature;

import java.security.cert.CertificateException;

/**
 * Stand-in for the check of the program's code signature against the vendor certificate. That
 * certificate cannot be had, so no signature can be shown to be the vendor's: the check refuses,
 * as it does for any unsigned build.
 */
public final class SignatureVerifier {

	/** The exception is for a vendor certificate that cannot be read; here there is none to read. */
	public static boolean verify(AppSignature signature) throws CertificateException {
		return false;
	}

}
