package blob.mapping;

/**
 * Changes a parameter value on its way between the mixer and a stage.
 */
public interface ValueTransform {
	/**
	 * Returns the value to pass on in place of the one given.
	 */
	float apply(float value);
}
