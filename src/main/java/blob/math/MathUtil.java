package blob.math;

/**
 * Number helpers.
 */
public final class MathUtil {

	/**
	 * The value limited to 0..1.
	 */
	public static float clamp(float value) {
		// -0.2 gives 0 and 1.5 gives 1; NaN stays NaN.
		return Math.max(0f, Math.min(1f, value));
	}
}
