package blob.reflection;

/**
 * Creates objects by reflection.
 */
public final class Instances {

	/**
	 * A new instance made with the class's no-argument constructor.
	 */
	public static <T> T create(Class<T> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Any reflective failure, including a missing or throwing no-argument constructor, is
			// wrapped as IllegalArgumentException.
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
	}
}
