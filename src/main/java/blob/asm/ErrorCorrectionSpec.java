package blob.asm;

/**
 * One row of the QR capacity table: a version at one error-correction level (0..3 = L, M, Q, H),
 * its codeword counts and block layout, and its byte-mode capacity.
 */
final class ErrorCorrectionSpec {

	final int version;
	final int level;
	/**
	 * By the QR tables, this equals group1Blocks * group1Data + group2Blocks * group2Data.
	 */
	final int dataCodewords;
	final int ecPerBlock;
	final int group1Blocks;
	final int group1Data;
	final int group2Blocks;
	final int group2Data;
	final int capacity;

	ErrorCorrectionSpec(int version, int level, int dataCodewords, int ecPerBlock, int group1Blocks,
			int group1Data, int group2Blocks, int group2Data, int capacity) {
		this.version = version;
		this.level = level;
		this.dataCodewords = dataCodewords;
		this.ecPerBlock = ecPerBlock;
		this.group1Blocks = group1Blocks;
		this.group1Data = group1Data;
		this.group2Blocks = group2Blocks;
		this.group2Data = group2Data;
		this.capacity = capacity;
	}

	/**
	 * The level's two bits in the format information: L, M, Q, H are 01, 00, 11, 10.
	 */
	final byte ecLevelBits() {
		// Flipping bit 0 maps 0, 1, 2, 3 to 1, 0, 3, 2, which are the codes of L, M, Q and H.
		return (byte) (level ^ 1);
	}
}
