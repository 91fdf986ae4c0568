package blob.scale;

/**
 * Turns an action's value into a number and that number into 0..1.
 */
public interface ValueScale {
    float convert(float value);

    /**
     * Works on the number convert returns, giving 0..1.
     */
    float normalize(float value);
}
