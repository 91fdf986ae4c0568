package blob.signature;

import java.security.cert.Certificate;

/**
 * Stand-in for the program's code signature. Builds are signed with the vendor's certificate,
 * which cannot be had; this build is unsigned, so its signature holds the signer certificates of
 * the program's code source, which are none.
 */
public final class AppSignature {

	public final Certificate[] certificates;

	private AppSignature(Certificate[] certificates) {
		this.certificates = certificates;
	}

	/** The signature of the running program. */
	public static AppSignature current() {
		return new AppSignature(AppSignature.class.getProtectionDomain().getCodeSource().getCertificates());
	}

}
