package blob.datamodel;

/**
 * Callback for {@link Node#accept}, invoked on every node of a subtree together
 * with the node's full dotted key path.
 */
public interface PathVisitor {

	/**
	 * Called as traversal descends into {@code node}.
	 *
	 * @param node the node being entered
	 * @param path the node's full dotted key path
	 * @return {@code true} to continue into this node's children,
	 * {@code false} to skip its subtree.
	 */
	boolean enter(BaseNode node, String path);

	/**
	 * Called once traversal has finished with {@code node}'s subtree.
	 *
	 * @param node the node being exited
	 * @param path the node's full dotted key path
	 */
	void exit(BaseNode node, String path);
}
