package blob.signature;

/**
 * Stand-in for the program's code signature. Builds are signed with the vendor's certificate,
 * which cannot be had; this build is unsigned, so its signature carries nothing to check.
 */
public final class AppSignature {

	private AppSignature() {
	}

	/** The signature of the running program. */
	public static AppSignature current() {
		return new AppSignature();
	}

}
