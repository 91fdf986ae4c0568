/*
 * Bit helpers that restore 8-bit bytes from 7-bit groups and map up to four one-byte characters to
 * and from an int, most significant first.
 */
package blob.server;

public final class SeptetCodec {
	// In each group of 8 bytes, the first one holds the high bits of the following 7
	public static byte[] packSeptets(final byte[] bytes) {
		final byte[] res;
		byte prev;
		int c = 0, i, j;

		res = new byte[(bytes.length + 7) / 8 * 7];

		for (i = 0; i < bytes.length; i += 8) {
			prev = bytes[i];

			for (j = 1; j < 8 && i + j < bytes.length; j++) {
				// Example: header 0x40 has bit 6 set, so j=1 shifts it to 0x80, and data byte 0x01
				// becomes 0x81.
				res[c++] = (byte) (((prev << j) & 0x80) + (bytes[i + j] & 0x7F));
			}
		}

		return res;
	}

	public static String intToString(final int i) {
		final StringBuilder s;

		s = new StringBuilder(4);

		for (int j = 24; j >= 0; j -= 8) {
			final char c;

			// A zero byte ends the string, so 0x41420000 gives "AB".
			if ((c = (char) ((i >> j) & 0xFF)) != '\0')
				s.append(c);
			else
				break;
		}

		return s.toString();
	}

	public static int stringToInt(final String s) {
		int i = 0, j = 0;

		for (int k = 24; k >= 0 && j < s.length(); k -= 8)
			i |= ((int) s.charAt(j++)) << k;

		return i;
	}
}
