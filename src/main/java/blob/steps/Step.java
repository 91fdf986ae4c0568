package blob.steps;

/**
 * One allowed value of a discrete range.
 */
public class Step {
	/**
	 * Final, so a step's value cannot change once made.
	 */
	public final float value;

	public Step(float value) {
		this.value = value;
	}
}
