/*
 * Turns a string into the module bytes of a QR symbol that uses byte mode. The string's UTF-8
 * bytes pick a table entry in selectVersion, and that entry is kept in the shared field selected.
 * buildDataCodewords then packs the mode, the count, the data and the padding into the entry's
 * data codewords. splitBlocks cuts those into blocks, each block gets Reed-Solomon parity from rs,
 * and interleave merges data and parity column by column. Eight masked symbols are then built and
 * the one with the lowest penalty is returned, so selectVersion must run before every other step
 * of an encode.
 */
package blob.asm;

import blob.util.BitUtil;
import blob.io.BitBuffer;
import blob.ak.BitWriter;
import blob.json.JsonException;

import java.nio.charset.StandardCharsets;

public final class QrEncoder {

	/**
	 * Set by selectVersion and read by every later step of the same encode, so encode calls on one
	 * instance must not overlap.
	 */
	ErrorCorrectionSpec selected = null;
	/**
	 * One shared instance, so its log/antilog tables are built once and reused for block parity
	 * and for the format and version BCH remainders.
	 */
	final ReedSolomon rs = new ReedSolomon();


	/**
	 * Throws JsonException when the UTF-8 byte count exceeds every level-1 capacity in the table;
	 * otherwise returns the modules of the lowest-penalty mask.
	 */
	public final byte[] encode(String data) throws JsonException {

		// Capacity and the count indicator are measured in these bytes, not in chars, so "é"
		// counts as 2.
		byte[] dataAsBytes = data.getBytes(StandardCharsets.UTF_8);

		selectVersion(dataAsBytes);

		byte[] dataCodeWords = buildDataCodewords(dataAsBytes);

		byte[][][] codewordBlocks = splitBlocks(dataCodeWords);

		// Mirrors the group/block shape of codewordBlocks so that interleave can walk data and
		// parity with the same indices.
		byte[][][] errorBlocks = new byte[codewordBlocks.length][][];

		for(int i = 0; i < codewordBlocks.length; i++) {

			errorBlocks[i] = new byte[codewordBlocks[i].length][];

			byte[][] block = codewordBlocks[i];
			for(int j = 0; j < block.length; j++) {

				byte[] code = block[j];

				// A zero-length data block gets no parity and its slot is left unset.
				if (code.length != 0) {

					// The total length passed to rs.encode; the message is padded with ecPerBlock
					// zero coefficients, e.g. 15 data bytes with 18 parity bytes gives 33.
					int complete = code.length + selected.ecPerBlock;

					errorBlocks[i][j] = rs.encode(code, complete);
				}
			}
		}

		// All data codewords come first, interleaved across blocks, followed by all parity
		// codewords interleaved the same way.
		byte[] interleaved = interleave(codewordBlocks, errorBlocks);

		return selectBestMask(interleaved).modules;
	}

	private MaskedSymbol selectBestMask(byte[] data) {

		MaskedSymbol candidate = null;
		int minimumPenalty = Integer.MAX_VALUE;

		// Tries mask codes 0 through 7; a strict less-than keeps the earliest mask on a penalty
		// tie.
		for(byte maskCode = 0; maskCode < 8; maskCode++) {

			// A new symbol for each mask code, so one mask's changes never carry into the next
			// candidate.
			MaskedSymbol current = buildMaskedSymbol(data, maskCode);

			int penalty = current.penalty();

			if (penalty < minimumPenalty) {
				minimumPenalty = penalty;
				candidate = current;
			}
		}

		return candidate;
	}

	/**
	 * Format info is built from the mask code and the level bits, so it is recomputed per mask.
	 * Data is placed before the mask is applied, and format info is written only after the mask.
	 */
	private MaskedSymbol buildMaskedSymbol(byte[] interleaved, byte maskCode) {

		byte errorCorrectionBinary = selected.ecLevelBits();
		byte[] formatInfoBits = encodeFormatInfo(maskCode, errorCorrectionBinary);

		MaskedSymbol result = new MaskedSymbol(selected);
		result.initialize();
		result.placeData(interleaved);
		result.applyMask(maskCode);
		result.writeFormatInfo(formatInfoBits);

		// Version information is written only for versions 7 and up; smaller symbols leave it out.
		if (selected.version >= 7) {

				result.writeVersionInfo(encodeVersionInfo());
		}

		return result;
	}

	/**
	 * Builds the 18-bit version string: 6 version bits, most significant first, followed by the
	 * 12-bit BCH remainder. Version 7 gives 000111 followed by 110010010100.
	 */
	private byte[] encodeVersionInfo() {

		int[] dataBits = new int[18];

		for(int i = 0; i < 6; i++) {
			// Bit index 5 down to 0 fills positions 0 to 5; positions 6 to 17 stay zero, which
			// multiplies the data by x^12 before the division.
			boolean on = BitUtil.getBit(selected.version, 5 - i);
			if (on) {
				dataBits[i] = 1;
			}
		}

		// Degree-12 generator polynomial for QR version information, highest coefficient first.
		int[] gx = new int[] {1, 1, 1, 1, 1, 0, 0, 1, 0, 0, 1, 0, 1};

		// Coefficients here are only 0 and 1, and the GF(256) routines give 1*1 = 1 and 1/1 = 1
		// with XOR as subtraction, so this works out as plain GF(2) division.
		int[] remainder = rs.remainder(dataBits, gx);

		System.arraycopy(remainder, 0, dataBits, 6, remainder.length);

		byte[] result = new byte[dataBits.length];
		for(int i = 0; i < result.length; i++) {
			result[i] = (byte) dataBits[i];
		}

		return result;
	}

	/**
	 * Builds the 15 format bits: 2 error-correction level bits, 3 mask bits, then a 10-bit BCH
	 * remainder, all XORed with a fixed pattern. With level bits 01 and mask 0 the data is 01000,
	 * the remainder is 1111010110, and the masked result is 111011111000100.
	 */
	private byte[] encodeFormatInfo(byte mask, byte codeLevelBinary) {

		int[] intArray = new int[15];

		// Only the low two bits of the level code and the low three bits of the mask are used,
		// most significant first.
		intArray[0] = (codeLevelBinary & 0x2) >> 1;
		intArray[1] = (codeLevelBinary & 0x1);

		intArray[2] = (mask & 0x4) >> 2;
		intArray[3] = (mask & 0x2) >> 1;
		intArray[4] = (mask & 0x1);

		// Degree-10 generator polynomial for QR format information, highest coefficient first.
		int[] gx = new int[] {1, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1};

		int[] remainder = rs.remainder(intArray, gx);

		System.arraycopy(remainder, 0, intArray, 5, remainder.length);

		// The QR format XOR pattern; it keeps the all-zero level/mask data from producing an
		// all-zero format string.
		int[] maskPattern = new int[] {1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0};

		for(int i = 0; i < intArray.length; i++) {
			intArray[i] = intArray[i] ^ maskPattern[i];
		}

		byte[] result = new byte[intArray.length];
		for(int i = 0; i < result.length; i++) {
			result[i] = (byte) intArray[i];
		}

		return result;
	}

	/**
	 * Writes 4 mode bits, a count of 8 or 16 bits, 8 bits per data byte and a 4-bit zero
	 * terminator. The rest of the dataCodewords bytes are filled with alternating pad bytes.
	 */
	private byte[] buildDataCodewords(byte[] bytes) {

		byte charCountBits = charCountBits();

		// Sized to exactly the selected entry's data codeword count, which selectVersion is relied
		// on to make large enough.
		BitBuffer buffer = new BitBuffer(this.selected.dataCodewords);
		BitWriter writer = new BitWriter(buffer);
		writer.reset();

		// BYTE MODE INDICATOR
		int mode = 0b0100;
		int length = 4;

		writer.write(mode, length);

		// CHAR COUNT INDICATOR
		int dataLength = bytes.length;
		// The count is the byte length, written in the width chosen by charCountBits.
		writer.write(dataLength, charCountBits);

		// DATA
		for(byte b : bytes) {
			writer.write(b, 8);
		}

		// TERMINATOR
		writer.write(0, 4);

		// PAD CODEWORDS
		int usedBytes = 1 + (charCountBits / 8) + dataLength;
		// Mode plus terminator is 4 + 4 bits, or one byte, so a count of 8 or 16 bits keeps
		// everything byte-aligned. With an 8-bit count and 5 data bytes, 4 + 8 + 40 + 4 = 56 bits
		// = 7 bytes, which matches 1 + 1 + 5.
		int neededBytes = this.selected.dataCodewords - usedBytes;
		for(int i = 0; i < neededBytes; i++) {
			// Pad bytes alternate starting with 0xEC, so 3 missing bytes give EC 11 EC.
			int byteToWrite = i % 2 == 0 ? 0b11101100 : 0b00010001;
			writer.write(byteToWrite, 8);
		}

		return writer.buffer.toByteArray();
	}

	/**
	 * Reads the codewords in order: group1Blocks blocks of group1Data bytes, then group2Blocks
	 * blocks of group2Data bytes. For example, 2 blocks of 15 and 2 of 16 split 62 codewords into
	 * 15, 15, 16, 16; an empty group becomes a zero-length array.
	 */
	private byte[][][] splitBlocks(byte[] dataCodeWords) {

		BitBuffer buffer = new BitBuffer(dataCodeWords);
		byte[][][] result = new byte[2][][];
		result[0] = new byte[selected.group1Blocks][];
		result[1] = new byte[selected.group2Blocks][];

		for(int i = 0; i < this.selected.group1Blocks; i++) {
			result[0][i] = buffer.readBytes(selected.group1Data);
		}

		for(int i = 0; i < this.selected.group2Blocks; i++) {
			result[1][i] = buffer.readBytes(selected.group2Data);
		}

		return result;
	}

	/**
	 * The buffer holds all data codewords followed by ecPerBlock parity bytes for each block.
	 */
	private byte[] interleave(byte[][][] dataBlocks, byte[][][] ecBlocks) {

		int errorLength = selected.ecPerBlock * (selected.group1Blocks + selected.group2Blocks);

		BitBuffer buffer = new BitBuffer(selected.dataCodewords + errorLength);

		writeBlocks(dataBlocks, buffer, selected.dataCodewords);
		writeBlocks(ecBlocks, buffer, errorLength);

		return buffer.toByteArray();
	}

	/**
	 * Takes byte i from every block of every group in turn, so blocks A(15), B(15), C(16), D(16)
	 * yield A1 B1 C1 D1 … A15 B15 C15 D15 C16 D16.
	 */
	private static void writeBlocks(byte[][][] dataBlocks, BitBuffer buffer, int dataCodewords) {

		// The bound is the total codeword count, not the longest block; columns past every block's
		// length append nothing.
		for(int i = 0; i < dataCodewords; i++) {

			for(int j = 0; j < dataBlocks.length; j++) {

				byte[][] blockList = dataBlocks[j];

				for(int k = 0; k < blockList.length; k++) {

					byte[] block = blockList[k];
					// Shorter blocks simply drop out once exhausted, which handles groups with
					// unequal block lengths.
					if (i < block.length) {
						buffer.appendByte(block[i]);
					}
				}
			}
		}
	}

	/**
	 * Takes the first entry in array order that has level 1 and a capacity of at least the byte
	 * count, so the table's order decides which version is used.
	 */
	private void selectVersion(byte[] dataAsBytes) throws JsonException {

		// Cleared first so an entry from an earlier encode cannot survive a failed search.
		this.selected = null;
		for(ErrorCorrectionSpec type : this.versions) {

			if (type.capacity >= dataAsBytes.length) {

				if (type.level == 1) {
					this.selected = type;
					break;
				}
			}
		}

		// Reached only when no level-1 entry can hold the data.
		if (this.selected == null) {
			throw new JsonException("Can't fit data");
		}
	}

	/**
	 * Byte-mode count width: 8 bits up to version 9, 16 bits from version 10 on.
	 */
	private byte charCountBits() {

		byte[] results = new byte[] {8, 16, 16};

		if (this.selected.version <= 9) {
			return results[0];
		}

		if (this.selected.version <= 26) {
			return results[1];
		}

		return results[2];
	}

	/**
	 * 160 entries, four for each of versions 1 through 40 in ascending order, with the second
	 * argument running 0 to 3 within each version.
	 */
	private final ErrorCorrectionSpec[] versions = {
			new ErrorCorrectionSpec(1, 0, 19, 7, 1, 19, 0, 0, 17),
			new ErrorCorrectionSpec(1, 1, 16, 10, 1, 16, 0, 0, 14),
			new ErrorCorrectionSpec(1, 2, 13, 13, 1, 13, 0, 0, 11),
			new ErrorCorrectionSpec(1, 3, 9, 17, 1, 9, 0, 0, 7),

			new ErrorCorrectionSpec(2, 0, 34, 10, 1, 34, 0, 0, 32),
			new ErrorCorrectionSpec(2, 1, 28, 16, 1, 28, 0, 0, 26),
			new ErrorCorrectionSpec(2, 2, 22, 22, 1, 22, 0, 0, 20),
			new ErrorCorrectionSpec(2, 3, 16, 28, 1, 16, 0, 0, 14),

			new ErrorCorrectionSpec(3, 0, 55, 15, 1, 55, 0, 0, 53),
			new ErrorCorrectionSpec(3, 1, 44, 26, 1, 44, 0, 0, 42),
			new ErrorCorrectionSpec(3, 2, 34, 18, 2, 17, 0, 0, 32),
			new ErrorCorrectionSpec(3, 3, 26, 22, 2, 13, 0, 0, 24),

			new ErrorCorrectionSpec(4, 0, 80, 20, 1, 80, 0, 0, 78),
			new ErrorCorrectionSpec(4, 1, 64, 18, 2, 32, 0, 0, 62),
			new ErrorCorrectionSpec(4, 2, 48, 26, 2, 24, 0, 0, 46),
			new ErrorCorrectionSpec(4, 3, 36, 16, 4, 9, 0, 0, 34),

			new ErrorCorrectionSpec(5, 0, 108, 26, 1, 108, 0, 0, 106),
			new ErrorCorrectionSpec(5, 1, 86, 24, 2, 43, 0, 0, 84),
			new ErrorCorrectionSpec(5, 2, 62, 18, 2, 15, 2, 16, 60),
			new ErrorCorrectionSpec(5, 3, 46, 22, 2, 11, 2, 12, 44),

			new ErrorCorrectionSpec(6, 0, 136, 18, 2, 68, 0, 0, 134),
			new ErrorCorrectionSpec(6, 1, 108, 16, 4, 27, 0, 0, 106),
			new ErrorCorrectionSpec(6, 2, 76, 24, 4, 19, 0, 0, 74),
			new ErrorCorrectionSpec(6, 3, 60, 28, 4, 15, 0, 0, 58),

			new ErrorCorrectionSpec(7, 0, 156, 20, 2, 78, 0, 0, 154),
			new ErrorCorrectionSpec(7, 1, 124, 18, 4, 31, 0, 0, 122),
			new ErrorCorrectionSpec(7, 2, 88, 18, 2, 14, 4, 15, 86),
			new ErrorCorrectionSpec(7, 3, 66, 26, 4, 13, 1, 14, 64),

			new ErrorCorrectionSpec(8, 0, 194, 24, 2, 97, 0, 0, 192),
			new ErrorCorrectionSpec(8, 1, 154, 22, 2, 38, 2, 39, 152),
			new ErrorCorrectionSpec(8, 2, 110, 22, 4, 18, 2, 19, 108),
			new ErrorCorrectionSpec(8, 3, 86, 26, 4, 14, 2, 15, 84),

			new ErrorCorrectionSpec(9, 0, 232, 30, 2, 116, 0, 0, 230),
			new ErrorCorrectionSpec(9, 1, 182, 22, 3, 36, 2, 37, 180),
			new ErrorCorrectionSpec(9, 2, 132, 20, 4, 16, 4, 17, 130),
			new ErrorCorrectionSpec(9, 3, 100, 24, 4, 12, 4, 13, 98),

			new ErrorCorrectionSpec(10, 0, 274, 18, 2, 68, 2, 69, 271),
			new ErrorCorrectionSpec(10, 1, 216, 26, 4, 43, 1, 44, 213),
			new ErrorCorrectionSpec(10, 2, 154, 24, 6, 19, 2, 20, 151),
			new ErrorCorrectionSpec(10, 3, 122, 28, 6, 15, 2, 16, 119),

			new ErrorCorrectionSpec(11, 0, 324, 20, 4, 81, 0, 0, 321),
			new ErrorCorrectionSpec(11, 1, 254, 30, 1, 50, 4, 51, 251),
			new ErrorCorrectionSpec(11, 2, 180, 28, 4, 22, 4, 23, 177),
			new ErrorCorrectionSpec(11, 3, 140, 24, 3, 12, 8, 13, 137),

			new ErrorCorrectionSpec(12, 0, 370, 24, 2, 92, 2, 93, 367),
			new ErrorCorrectionSpec(12, 1, 290, 22, 6, 36, 2, 37, 287),
			new ErrorCorrectionSpec(12, 2, 206, 26, 4, 20, 6, 21, 203),
			new ErrorCorrectionSpec(12, 3, 158, 28, 7, 14, 4, 15, 155),

			new ErrorCorrectionSpec(13, 0, 428, 26, 4, 107, 0, 0, 425),
			new ErrorCorrectionSpec(13, 1, 334, 22, 8, 37, 1, 38, 331),
			new ErrorCorrectionSpec(13, 2, 244, 24, 8, 20, 4, 21, 241),
			new ErrorCorrectionSpec(13, 3, 180, 22, 12, 11, 4, 12, 177),

			new ErrorCorrectionSpec(14, 0, 461, 30, 3, 115, 1, 116, 458),
			new ErrorCorrectionSpec(14, 1, 365, 24, 4, 40, 5, 41, 362),
			new ErrorCorrectionSpec(14, 2, 261, 20, 11, 16, 5, 17, 258),
			new ErrorCorrectionSpec(14, 3, 197, 24, 11, 12, 5, 13, 194),

			new ErrorCorrectionSpec(15, 0, 523, 22, 5, 87, 1, 88, 520),
			new ErrorCorrectionSpec(15, 1, 415, 24, 5, 41, 5, 42, 412),
			new ErrorCorrectionSpec(15, 2, 295, 30, 5, 24, 7, 25, 292),
			new ErrorCorrectionSpec(15, 3, 223, 24, 11, 12, 7, 13, 220),

			new ErrorCorrectionSpec(16, 0, 589, 24, 5, 98, 1, 99, 586),
			new ErrorCorrectionSpec(16, 1, 453, 28, 7, 45, 3, 46, 450),
			new ErrorCorrectionSpec(16, 2, 325, 24, 15, 19, 2, 20, 322),
			new ErrorCorrectionSpec(16, 3, 253, 30, 3, 15, 13, 16, 250),

			new ErrorCorrectionSpec(17, 0, 647, 28, 1, 107, 5, 108, 644),
			new ErrorCorrectionSpec(17, 1, 507, 28, 10, 46, 1, 47, 504),
			new ErrorCorrectionSpec(17, 2, 367, 28, 1, 22, 15, 23, 364),
			new ErrorCorrectionSpec(17, 3, 283, 28, 2, 14, 17, 15, 280),

			new ErrorCorrectionSpec(18, 0, 721, 30, 5, 120, 1, 121, 718),
			new ErrorCorrectionSpec(18, 1, 563, 26, 9, 43, 4, 44, 560),
			new ErrorCorrectionSpec(18, 2, 397, 28, 17, 22, 1, 23, 394),
			new ErrorCorrectionSpec(18, 3, 313, 28, 2, 14, 19, 15, 310),

			new ErrorCorrectionSpec(19, 0, 795, 28, 3, 113, 4, 114, 792),
			new ErrorCorrectionSpec(19, 1, 627, 26, 3, 44, 11, 45, 624),
			new ErrorCorrectionSpec(19, 2, 445, 26, 17, 21, 4, 22, 442),
			new ErrorCorrectionSpec(19, 3, 341, 26, 9, 13, 16, 14, 338),

			new ErrorCorrectionSpec(20, 0, 861, 28, 3, 107, 5, 108, 858),
			new ErrorCorrectionSpec(20, 1, 669, 26, 3, 41, 13, 42, 666),
			new ErrorCorrectionSpec(20, 2, 485, 30, 15, 24, 5, 25, 482),
			new ErrorCorrectionSpec(20, 3, 385, 28, 15, 15, 10, 16, 382),

			new ErrorCorrectionSpec(21, 0, 932, 28, 4, 116, 4, 117, 929),
			new ErrorCorrectionSpec(21, 1, 714, 26, 17, 42, 0, 0, 711),
			new ErrorCorrectionSpec(21, 2, 512, 28, 17, 22, 6, 23, 509),
			new ErrorCorrectionSpec(21, 3, 406, 30, 19, 16, 6, 17, 403),

			new ErrorCorrectionSpec(22, 0, 1006, 28, 2, 111, 7, 112, 1003),
			new ErrorCorrectionSpec(22, 1, 782, 28, 17, 46, 0, 0, 779),
			new ErrorCorrectionSpec(22, 2, 568, 30, 7, 24, 16, 25, 565),
			new ErrorCorrectionSpec(22, 3, 442, 24, 34, 13, 0, 0, 439),

			new ErrorCorrectionSpec(23, 0, 1094, 30, 4, 121, 5, 122, 1091),
			new ErrorCorrectionSpec(23, 1, 860, 28, 4, 47, 14, 48, 857),
			new ErrorCorrectionSpec(23, 2, 614, 30, 11, 24, 14, 25, 611),
			new ErrorCorrectionSpec(23, 3, 464, 30, 16, 15, 14, 16, 461),

			new ErrorCorrectionSpec(24, 0, 1174, 30, 6, 117, 4, 118, 1171),
			new ErrorCorrectionSpec(24, 1, 914, 28, 6, 45, 14, 46, 911),
			new ErrorCorrectionSpec(24, 2, 664, 30, 11, 24, 16, 25, 661),
			new ErrorCorrectionSpec(24, 3, 514, 30, 30, 16, 2, 17, 511),

			new ErrorCorrectionSpec(25, 0, 1276, 26, 8, 106, 4, 107, 1273),
			new ErrorCorrectionSpec(25, 1, 1000, 28, 8, 47, 13, 48, 997),
			new ErrorCorrectionSpec(25, 2, 718, 30, 7, 24, 22, 25, 715),
			new ErrorCorrectionSpec(25, 3, 538, 30, 22, 15, 13, 16, 535),

			new ErrorCorrectionSpec(26, 0, 1370, 28, 10, 114, 2, 115, 1367),
			new ErrorCorrectionSpec(26, 1, 1062, 28, 19, 46, 4, 47, 1059),
			new ErrorCorrectionSpec(26, 2, 754, 28, 28, 22, 6, 23, 751),
			new ErrorCorrectionSpec(26, 3, 596, 30, 33, 16, 4, 17, 593),

			new ErrorCorrectionSpec(27, 0, 1468, 30, 8, 122, 4, 123, 1465),
			new ErrorCorrectionSpec(27, 1, 1128, 28, 22, 45, 3, 46, 1125),
			new ErrorCorrectionSpec(27, 2, 808, 30, 8, 23, 26, 24, 805),
			new ErrorCorrectionSpec(27, 3, 628, 30, 12, 15, 28, 16, 625),

			new ErrorCorrectionSpec(28, 0, 1531, 30, 3, 117, 10, 118, 1528),
			new ErrorCorrectionSpec(28, 1, 1193, 28, 3, 45, 23, 46, 1190),
			new ErrorCorrectionSpec(28, 2, 871, 30, 4, 24, 31, 25, 868),
			new ErrorCorrectionSpec(28, 3, 661, 30, 11, 15, 31, 16, 658),

			new ErrorCorrectionSpec(29, 0, 1631, 30, 7, 116, 7, 117, 1628),
			new ErrorCorrectionSpec(29, 1, 1267, 28, 21, 45, 7, 46, 1264),
			new ErrorCorrectionSpec(29, 2, 911, 30, 1, 23, 37, 24, 908),
			new ErrorCorrectionSpec(29, 3, 701, 30, 19, 15, 26, 16, 698),

			new ErrorCorrectionSpec(30, 0, 1735, 30, 5, 115, 10, 116, 1732),
			new ErrorCorrectionSpec(30, 1, 1373, 28, 19, 47, 10, 48, 1370),
			new ErrorCorrectionSpec(30, 2, 985, 30, 15, 24, 25, 25, 982),
			new ErrorCorrectionSpec(30, 3, 745, 30, 23, 15, 25, 16, 742),

			new ErrorCorrectionSpec(31, 0, 1843, 30, 13, 115, 3, 116, 1840),
			new ErrorCorrectionSpec(31, 1, 1455, 28, 2, 46, 29, 47, 1452),
			new ErrorCorrectionSpec(31, 2, 1033, 30, 42, 24, 1, 25, 1030),
			new ErrorCorrectionSpec(31, 3, 793, 30, 23, 15, 28, 16, 790),

			new ErrorCorrectionSpec(32, 0, 1955, 30, 17, 115, 0, 0, 1952),
			new ErrorCorrectionSpec(32, 1, 1541, 28, 10, 46, 23, 47, 1538),
			new ErrorCorrectionSpec(32, 2, 1115, 30, 10, 24, 35, 25, 1112),
			new ErrorCorrectionSpec(32, 3, 845, 30, 19, 15, 35, 16, 842),

			new ErrorCorrectionSpec(33, 0, 2071, 30, 17, 115, 1, 116, 2068),
			new ErrorCorrectionSpec(33, 1, 1631, 28, 14, 46, 21, 47, 1628),
			new ErrorCorrectionSpec(33, 2, 1171, 30, 29, 24, 19, 25, 1168),
			new ErrorCorrectionSpec(33, 3, 901, 30, 11, 15, 46, 16, 898),

			new ErrorCorrectionSpec(34, 0, 2191, 30, 13, 115, 6, 116, 2188),
			new ErrorCorrectionSpec(34, 1, 1725, 28, 14, 46, 23, 47, 1722),
			new ErrorCorrectionSpec(34, 2, 1231, 30, 44, 24, 7, 25, 1228),
			new ErrorCorrectionSpec(34, 3, 961, 30, 59, 16, 1, 17, 958),

			new ErrorCorrectionSpec(35, 0, 2306, 30, 12, 121, 7, 122, 2303),
			new ErrorCorrectionSpec(35, 1, 1812, 28, 12, 47, 26, 48, 1809),
			new ErrorCorrectionSpec(35, 2, 1286, 30, 39, 24, 14, 25, 1283),
			new ErrorCorrectionSpec(35, 3, 986, 30, 22, 15, 41, 16, 983),

			new ErrorCorrectionSpec(36, 0, 2434, 30, 6, 121, 14, 122, 2431),
			new ErrorCorrectionSpec(36, 1, 1914, 28, 6, 47, 34, 48, 1911),
			new ErrorCorrectionSpec(36, 2, 1354, 30, 46, 24, 10, 25, 1351),
			new ErrorCorrectionSpec(36, 3, 1054, 30, 2, 15, 64, 16, 1051),

			new ErrorCorrectionSpec(37, 0, 2566, 30, 17, 122, 4, 123, 2563),
			new ErrorCorrectionSpec(37, 1, 1992, 28, 29, 46, 14, 47, 1989),
			new ErrorCorrectionSpec(37, 2, 1426, 30, 49, 24, 10, 25, 1423),
			new ErrorCorrectionSpec(37, 3, 1096, 30, 24, 15, 46, 16, 1093),

			new ErrorCorrectionSpec(38, 0, 2702, 30, 4, 122, 18, 123, 2699),
			new ErrorCorrectionSpec(38, 1, 2102, 28, 13, 46, 32, 47, 2099),
			new ErrorCorrectionSpec(38, 2, 1502, 30, 48, 24, 14, 25, 1499),
			new ErrorCorrectionSpec(38, 3, 1142, 30, 42, 15, 32, 16, 1139),

			new ErrorCorrectionSpec(39, 0, 2812, 30, 20, 117, 4, 118, 2809),
			new ErrorCorrectionSpec(39, 1, 2216, 28, 40, 47, 7, 48, 2213),
			new ErrorCorrectionSpec(39, 2, 1582, 30, 43, 24, 22, 25, 1579),
			new ErrorCorrectionSpec(39, 3, 1222, 30, 10, 15, 67, 16, 1219),

			new ErrorCorrectionSpec(40, 0, 2956, 30, 19, 118, 6, 119, 2953),
			new ErrorCorrectionSpec(40, 1, 2334, 28, 18, 47, 31, 48, 2331),
			new ErrorCorrectionSpec(40, 2, 1666, 30, 34, 24, 34, 25, 1663),
			new ErrorCorrectionSpec(40, 3, 1276, 30, 20, 15, 61, 16, 1273)
	};
}
