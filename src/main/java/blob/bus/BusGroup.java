package blob.bus;

/**
 * A group of strips of one kind (0 channel, 1 aux input, 3 FX return, 4 mix, 6 main, 7 matrix):
 * count strips from offset on in the model's strip list, stereo or mono.
 */
public final class BusGroup {
	public final int kind;
	public final int count;
	public final int offset;
	public final boolean stereo;

	/**
	 * Covers strips offset to offset + count - 1, so offset 16 with count 8 gives strips 16 to 23.
	 */
	public BusGroup(int kind, int count, int offset, boolean stereo) {
		this.kind = kind;
		this.count = count;
		this.offset = offset;
		this.stereo = stereo;
	}
}
