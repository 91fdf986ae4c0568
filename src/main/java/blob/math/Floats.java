package blob.math;

/**
 * Float comparisons.
 */
public final class Floats {
	/**
	 * Values less than one millionth apart count as equal.
	 */
	private static final float EPSILON = 1e-6f;

	public static boolean equal(float a, float b) {
		return Math.abs(a - b) < EPSILON;
	}
}
