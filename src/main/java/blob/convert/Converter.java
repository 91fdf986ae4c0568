package blob.convert;

/**
 * Converts values between numbers, booleans and text.
 */
public class Converter {

	/** Any number, boolean (1 or 0) or numeric text as a number. */
	public static final Conversion<Number> TO_NUMBER = value -> {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		// Anything else goes through its text, so non-numeric text throws NumberFormatException,
		// and so does null, whose text is "null".
		return Double.valueOf(String.valueOf(value));
	};

	/**
	 * @param value the value, of type from
	 * @return the value as type to, or null when it cannot be converted
	 */
	public Object convertType(Object value, Class<?> from, Class<?> to) {
		// Null, and a value already of the target type, pass through unchanged.
		if (value == null || to.isInstance(value)) {
			return value;
		}
		if (to == String.class) {
			return String.valueOf(value);
		}
		Number n;
		try {
			n = TO_NUMBER.convert(value);
		} catch (NumberFormatException e) {
			return null;
		}
		if (to == Integer.class) {
			// The value is truncated, so 2.7 becomes 2.
			return n.intValue();
		}
		if (to == Long.class) {
			return n.longValue();
		}
		if (to == Float.class) {
			return n.floatValue();
		}
		if (to == Double.class) {
			return n.doubleValue();
		}
		if (to == Boolean.class) {
			// Any non-zero number is true, 0.5 included.
			return n.doubleValue() != 0;
		}
		// Any other target type gives null.
		return null;
	}

	public interface Conversion<T> {
		T convert(Object value);
	}
}
