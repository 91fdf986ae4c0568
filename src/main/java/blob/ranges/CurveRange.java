package blob.ranges;

/**
 * Display values from min to max over the raw values rawMin to rawMax, in steps, with a unit
 * and a number of decimals.
 */
public final class CurveRange {
	public final float min;
	public final float max;
	public final int rawMin;
	public final int rawMax;
	public final float step;
	public final String unit;
	public final int decimals;
	/**
	 * The only field that can change, set after construction.
	 */
	public String label;

	/**
	 * Stored as given: nothing checks min <= max, rawMin <= rawMax or step > 0.
	 */
	public CurveRange(float min, float max, int rawMin, int rawMax, float step, String unit, int decimals) {
		this.min = min;
		this.max = max;
		this.rawMin = rawMin;
		this.rawMax = rawMax;
		this.step = step;
		this.unit = unit;
		this.decimals = decimals;
	}
}
