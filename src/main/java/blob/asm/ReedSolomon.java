/*
 * Reed-Solomon parity over GF(256), built on log/antilog tables filled once in the constructor.
 * encode shifts the message up by the parity length, builds the generator polynomial and returns
 * the remainder of dividing one by the other. Polynomials are int arrays with the highest
 * coefficient first.
 */
package blob.asm;

import blob.util.PolyUtil;

public final class ReedSolomon {

	/**
	 * logTable[0] is never set; gfMultiply checks for zero before reading it.
	 */
	final int[] logTable = new int[256];
	final int[] expTable = new int[256];

	public ReedSolomon() {

		// GF(256) log/antilog tables, reduced by x^8 + x^4 + x^3 + x^2 + 1
		int value = 1;
		for(int i = 1; i < 256; i++) {

			// After the shift the value exceeds 255, and XOR with 285 (0x11D) clears bit 8 to
			// reduce it.
			if (value > 127) {
				value = ((value << 1) ^ 285);
			} else {
				value = (value << 1);
			}

			// i % 255 maps the final step to 0, so expTable[0] = 1 and logTable[1] = 0.
			logTable[value] = (i % 255);
			expTable[(i % 255)] = value;
		}
	}

	public final byte[] encode(byte[] message, int complete) {

		int messageLength = message.length;
		int errorCapacity = complete - messageLength;

		// The zeros after the message multiply it by x^errorCapacity, so the remainder is the
		// parity.
		int[] messageIntArray = new int[complete];

		for(int i = 0; i < messageLength; i++) {
			messageIntArray[i] = message[i] & 0xFF;
		}

		int[] g = generatorPolynomial(errorCapacity);

		int[] parity = remainder(messageIntArray, g);

		byte[] result = new byte[parity.length];
		for(int i = 0; i < parity.length; i++) {
			result[i] = (byte) parity[i];
		}
		return result;
	}

	/**
	 * Multiplies out (x + α^i) for i from 0 to ecc - 1; for ecc = 2, (x + 1)(x + 2) gives [1, 3,
	 * 2].
	 */
	private int[] generatorPolynomial(int ecc) {

		int[] g = new int[] {1};

		for(int i = 0; i < ecc; i++) {
			int[] term = new int[] {1, expTable[i]};
			g = polyMultiply(g, term);
		}

		return g;
	}

	public final int[] remainder(int[] dividend, int[] divisor) {

		int quotientLength = (dividend.length - divisor.length) + 1;

		int[] result = new int[dividend.length];

		System.arraycopy(dividend, 0, result, 0, result.length);

		// Each step cancels the leading coefficient with a scaled divisor, then removes it.
		for(int i = 0; i < quotientLength; i++) {

			if (result[0] != 0) {

				// result[0] is nonzero here, so its log is defined.
				int factor = gfDivide(result[0], divisor[0]);

				int[] multiplied = polyMultiply(divisor, new int[] {factor});

				int[] subtractions = new int[result.length];
				System.arraycopy(multiplied, 0, subtractions, 0, multiplied.length);

				for(int j = 0; j < subtractions.length; j++) {
					result[j] ^= subtractions[j];
				}

				result = PolyUtil.dropLeadingTerm(result);

			} else {

				result = PolyUtil.dropLeadingTerm(result);

			}
		}

		return result;
	}

	private int[] polyMultiply(int[] p1, int[] p2) {

		int[] result = new int[(p1.length + p2.length) - 1];

		for(int i = 0; i < result.length; i++) {
			result[i] = 0;
			for(int j = 0; j <= i; j++) {

				int q1 = i - j;
				int q2 = j;

				// Skips index pairs that fall outside either polynomial.
				if (q2 < p1.length && q1 < p2.length) {
					result[i] ^= gfMultiply(p1[q2], p2[q1]);
				}

			}
		}

		return result;
	}

	private int gfMultiply(int x, int y) {

		if (x != 0 && y != 0) {
			int value = ((logTable[x] + logTable[y]) % 255);
			return expTable[value];
		}

		return 0;
	}

	private int gfDivide(int x, int y) {

		// 254 ≡ -1 mod 255, so this is log x − log y; dividing by 1 returns x.
		int value = ((logTable[x] + (logTable[y] * 254)) % 255);
		return expTable[value];
	}
}
