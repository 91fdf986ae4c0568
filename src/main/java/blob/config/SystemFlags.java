package blob.config;

/**
 * Switches given to the program as Java system properties, e.g. {@code -DlegacyShaders=true}.
 */
public final class SystemFlags {

	public static boolean getBoolean(String name, boolean defaultValue) {
		String value = System.getProperty(name);
		// Any value but "true", in any case, reads as false; only an unset property gives the
		// default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
