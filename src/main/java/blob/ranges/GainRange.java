package blob.ranges;

/**
 * A gain in dB from min to max in steps, with a number of decimals and a skew that shapes the
 * control's travel (1 is linear).
 */
public final class GainRange {
	public final String label;
	public final float min;
	public final float max;
	public final float step;
	public final int decimals;
	public final float skew;

	/**
	 * A skew of 1 gives linear control travel.
	 */
	public GainRange(String label, float min, float max, float step, int decimals) {
		this(label, min, max, step, decimals, 1F);
	}

	/**
	 * Bounds, step and skew are stored without checks.
	 */
	public GainRange(String label, float min, float max, float step, int decimals, float skew) {
		this.label = label;
		this.min = min;
		this.max = max;
		this.step = step;
		this.decimals = decimals;
		this.skew = skew;
	}
}
