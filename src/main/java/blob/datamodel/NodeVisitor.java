package blob.datamodel;

/**
 * Callback for {@link Node#visitPath}, invoked on the nodes along the path,
 * with {@code enter} on the way down and {@code exit} on the way back.
 */
public interface NodeVisitor {

	/**
	 * The returned flag may be ignored by traversals.
	 */
	boolean enter(BaseNode node);

	void exit(BaseNode node);
}
