package blob.property;

/**
 * Told of every value set on a {@link Property}.
 */
public interface PropertyListener<T> {
	/**
	 * @param value  the value just set
	 * @param source who set it
	 */
	void dataChanged(T value, Object source);
}
