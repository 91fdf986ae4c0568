package blob.datamodel;

import blob.util.ArrayUtil;
import blob.util.Strings;

/**
 * Utility methods for building dot-separated data-model path strings.
 */
public final class NameUtil {

	/**
	 * Joins {@code args} into a single dot-separated path string.
	 *
	 * @param args components to join
	 * @return the joined path
	 */
	public static String joinPath(Object... args) {
		// Joins with "." in the given order, e.g. ("a", 1, "b") gives "a.1.b".
		return Strings.join(".", ArrayUtil.asList(args));
	}

	/**
	 * Checks whether the first occurrence of each token in {@code input} directly follows the
	 * previous token plus one separator character.
	 *
	 * @param input  the string to search
	 * @param tokens the sequence of substrings to find in order
	 * @return {@code true} if the tokens appear in {@code input} in that arrangement, or if
	 *         {@code input} ends after a matched token, as a path above the tokens' node does
	 */
	public static boolean containsInOrder(String input, String[] tokens) {
		// last matchIndex + last token length + 1, the +1 is for the separator
		int hint = -1;
		// Each token uses its first occurrence only; e.g. "a.b" with {"a","b"}: a at 0, hint 2, b
		// at 2, true.
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			int matchIndex;
			if ((matchIndex = input.indexOf(token)) == -1) {
				return false;
			}
			if (i > 0) {
				if (hint != matchIndex) {
					return false;
				}
			}
			hint = (matchIndex + token.length() + 1);
			// Stops once the next expected start passes the end, so trailing tokens are not
			// checked: FilteredWalker needs "ch" and "ch.1" to pass for prefix "ch.1.mix" to walk
			// down to it.
			if (hint >= input.length())
				return true;
		}
		// An empty token array returns true.
		return true;
	}

}
