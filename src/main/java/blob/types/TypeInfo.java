package blob.types;

/** The type of a layout item, by id ("group" for a group of items). */
public final class TypeInfo {
	/**
	 * Kept as given; the constructor does not check it for null.
	 */
	public final String id;

	public TypeInfo(String id) {
		this.id = id;
	}
}
