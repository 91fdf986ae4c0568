/*
 * Checks that the encoder's module array decodes back to the same text with the ZXing QR decoder:
 * a short URL at error correction level M, a large version with two block groups, the choice of
 * mask 7, and the input length limit. The decode helper rebuilds a square BitMatrix from the flat
 * byte array, and any nonzero byte counts as a dark module.
 */
package blob.asm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import blob.json.JsonException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import org.junit.jupiter.api.Test;

class QrEncoderTest {

	/**
	 * The encoder's output is a flat square grid, so the side is the square root of the length; a
	 * 69 by 69 symbol has 4761 bytes and gives 69.
	 */
	private static int size(byte[] modules) {
		return (int) Math.sqrt(modules.length);
	}

	private static DecoderResult decode(byte[] modules) throws Exception {
		int size = size(modules);
		BitMatrix matrix = new BitMatrix(size);
		for(int y = 0; y < size; y++) {
			for(int x = 0; x < size; x++) {
				// The array is row-major, so module (x, y) sits at y * size + x; BitMatrix.set
				// takes x first, then y.
				if (modules[y * size + x] != 0) {
					matrix.set(x, y);
				}
			}
		}
		// Decoder.decode throws when the matrix is not a readable symbol, which fails the test.
		return new Decoder().decode(matrix);
	}

	@Test
	void urlDecodesBack() throws Exception {
		DecoderResult result = decode(new QrEncoder().encode("http://127.0.0.1:8080/pm"));
		assertEquals("http://127.0.0.1:8080/pm", result.getText());
		assertEquals("M", result.getECLevel());
	}

	@Test
	void largeVersionWithTwoBlockGroupsDecodesBack() throws Exception {
		// 300 bytes need version 13: version information and blocks of two lengths.
		String text = "x".repeat(299) + "y";
		byte[] modules = new QrEncoder().encode(text);
		// The side of version 13 is 17 + 4 * 13 = 69 modules.
		assertEquals(17 + 4 * 13, size(modules));
		assertEquals(text, decode(modules).getText());
	}

	@Test
	void lowestPenaltyMaskMayBeSeven() throws Exception {
		byte[] modules = new QrEncoder().encode("http://127.0.0.1:8027/pm");
		int size = size(modules);
		// Format bits 12..10 sit at x = 2..4 of row 8 and hold the mask code XOR 101.
		int mask = ((modules[8 * size + 2] << 2) | (modules[8 * size + 3] << 1) | modules[8 * size + 4]) ^ 5;
		// The mask code read from the format bits must be 7, so the highest mask code can win the
		// penalty comparison.
		assertEquals(7, mask);
		assertEquals("http://127.0.0.1:8027/pm", decode(modules).getText());
	}

	@Test
	void inputBeyondVersion40Throws() throws Exception {
		QrEncoder encoder = new QrEncoder();
		// At 2332 bytes the input is one past the longest that is accepted; 2331 bytes encode.
		String tooLong = "x".repeat(2332);
		assertThrows(JsonException.class, () -> encoder.encode(tooLong));
		// The encoder is reused, so a successful encode between two refusals shows that the
		// refusal does not depend on what was encoded before.
		encoder.encode("x".repeat(2331));
		assertThrows(JsonException.class, () -> encoder.encode(tooLong));
	}
}
