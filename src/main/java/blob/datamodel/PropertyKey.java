package blob.datamodel;

/**
 * Typed configuration-child key that couples a text key with its expected value type.
 *
 * @param <T> value type associated with the key
 */
public final class PropertyKey<T> {

	/**
	 * Config-child key.
	 */
	public final String name;
	/**
	 * Used for runtime assignability checks of values and nodes.
	 */
	public final Class<T> type;

	private PropertyKey(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public static PropertyKey<Boolean> booleanKey(String name) {
		return new PropertyKey<>(name, Boolean.class);
	}

	public static PropertyKey<Integer> intKey(String name) {
		return new PropertyKey<>(name, Integer.class);
	}

	public static PropertyKey<Float> floatKey(String name) {
		return new PropertyKey<>(name, Float.class);
	}

	public static PropertyKey<String> stringKey(String name) {
		return new PropertyKey<>(name, String.class);
	}

	public static <T extends ParentNode> PropertyKey<T> nodeKey(String name, Class<T> type) {
		return new PropertyKey<>(name, type);
	}

	/**
	 * Key for a {@link TypedNode} child slot. The runtime check in
	 * {@code TypedNode.addChild} enforces the element type.
	 */
	public static <T extends ParentNode> PropertyKey<TypedNode<T>> typedListKey(String name) {
		// The raw class cannot carry T, so the element type is checked only when children are
		// added.
		return new PropertyKey<>(name, (Class) TypedNode.class);
	}

	/**
	 * Key for a {@link ModelNode} child slot.
	 */
	public static <T extends ParentNode> PropertyKey<ModelNode<T>> typedMapKey(String name) {
		return new PropertyKey<>(name, (Class) ModelNode.class);
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
