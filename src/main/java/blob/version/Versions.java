package blob.version;

/**
 * Makes versions from numbers and from text such as "1.2".
 */
public final class Versions {

	private Versions() {
	}

	public static Version of(int major, int minor) {
		return new Version(major, minor);
	}

	/**
	 * Reads at most the first parts dot-separated numbers of text, in the given radix; parts that
	 * are missing count as 0. Throws NumberFormatException when a part is not a number.
	 */
	public static Version parse(String text, int parts, int radix) {
		// The limit parts + 1 stops splitting after the wanted parts: parse("1.2.3", 2, 10) gives
		// 1.2, and parse("a.f", 2, 16) gives 10.15.
		String[] split = text.trim().split("\\.", parts + 1);
		int major = Integer.parseInt(split[0], radix);
		// With parts 1 the minor is always 0, even for "1.2".
		int minor = parts > 1 && split.length > 1 ? Integer.parseInt(split[1], radix) : 0;
		return new Version(major, minor);
	}
}
