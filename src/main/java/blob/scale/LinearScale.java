package blob.scale;

/**
 * Values from min to max in equal steps.
 */
public final class LinearScale {
    public final float min;
    public final float max;
    public final float step;
    public final String name;

    /**
     * @param unit     shown after the value
     * @param decimals decimals shown
     * @param def      the default value
     */
    public LinearScale(float min, float max, float step, String unit, int decimals, String name, float def) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.name = name;
    }
}
