package blob.values;

/**
 * Numbers of values of any type: a number as it is, true as 1, anything else as 0.
 */
public final class Values {
    private Values() {
    }

    public static float toFloat(Object value) {
        // Doubles and longs lose precision to float here.
        if (value instanceof Number) return ((Number) value).floatValue();
        return Boolean.TRUE.equals(value) ? 1f : 0f;
    }

    public static int toInt(Object value) {
        // Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
        return Math.round(toFloat(value));
    }
}
