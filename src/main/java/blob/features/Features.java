package blob.features;

/**
 * Gates for features still in the making: a feature is off unless the system property
 * "feature.NAME" is set to true (for example -Dfeature.qu5v12=true).
 */
public final class Features {

	private Features() {
	}

	public static boolean isEnabled(String name) {
		// Boolean.getBoolean is true only for the text "true", in any case; unset or any other
		// value is off.
		return Boolean.getBoolean("feature." + name);
	}
}
