package blob.common;

/**
 * Helpers for keys and the texts derived from them.
 */
public final class TextUtil {

	/**
	 * A label from a key: words of a camel-case key split and capitalized, "inputGain" gives
	 * "Input Gain".
	 */
	public static String keyToLabel(String key) {
		StringBuilder b = new StringBuilder(key.length() + 4);
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (i == 0) {
				c = Character.toUpperCase(c);
			} else if (Character.isUpperCase(c) && !Character.isUpperCase(key.charAt(i - 1))) {
				b.append(' ');
			}
			b.append(c);
		}
		return b.toString();
	}

	/**
	 * The index a key stands for, or -1 when the key is not a non-negative number.
	 */
	public static int parseIndex(String key) {
		if (key == null || key.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < key.length(); i++) {
			if (!Character.isDigit(key.charAt(i))) {
				return -1;
			}
		}
		try {
			return Integer.parseInt(key);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The date and time of a moment in milliseconds, as "2024-05-01 14:30". */
	public static String formatDate(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(millis));
	}

	/** A file name from a name: characters a file system may refuse become "_". */
	public static String toFileName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
