package blob.scales;

/**
 * Maps a value to a slider position and back.
 */
public interface Scale extends ScaleBase {
    float toSliderValue(float value);

    /**
     * The inverse of toSliderValue.
     */
    float fromSliderValue(float slider);
}
