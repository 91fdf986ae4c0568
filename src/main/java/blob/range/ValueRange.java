package blob.range;

import blob.steps.Step;

/**
 * Maps a parameter value to the normalized range 0..1 and to the units shown to the user.
 */
public interface ValueRange {

	/**
	 * Goes from the parameter's own value to 0..1, and normalizedToValue goes back.
	 */
	float valueToNormalized(float value);

	float normalizedToValue(float normalized);

	float normalizedToDisplay(float normalized);

	/**
	 * Reverse of normalizedToDisplay, from shown units to 0..1.
	 */
	float displayToNormalized(float display);

	/**
	 * @return the normalized value moved onto the nearest allowed position
	 */
	float snap(float normalized);

	/**
	 * @return the display text of a normalized value
	 */
	String format(float normalized);

	/**
	 * @return the allowed values of a discrete range, or null
	 */
	Step[] getSteps();

	boolean isContinuous();
}
