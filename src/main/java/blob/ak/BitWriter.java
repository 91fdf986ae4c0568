package blob.ak;

import blob.io.BitBuffer;

/**
 * Writes values bit by bit, most significant bit first, appending each completed byte to the
 * buffer.
 */
public final class BitWriter {

	public final BitBuffer buffer;
	private int pending;
	private int pendingBits;

	public BitWriter(BitBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Drops any bits not yet making up a whole byte.
	 */
	public final void reset() {
		pending = 0;
		pendingBits = 0;
	}

	/**
	 * Writes the low bits of value.
	 */
	public final void write(int value, int bits) {
		for(int i = bits - 1; i >= 0; i--) {
			// Takes bit i of value; bits above the count are ignored.
			pending = (pending << 1) | ((value >>> i) & 1);
			// A partial byte waits in pending until it has eight bits; reset drops it.
			if (++pendingBits == 8) {
				buffer.appendByte((byte) pending);
				reset();
			}
		}
	}
}
