package blob.datamodel;

import blob.property.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A node in the data-model tree, combining lifecycle, path-based access,
 * event propagation and property bindings.
 */
public interface Node extends TreeElement, ConfigHolder {
	// identity and config

	String getKey();

	/**
	 * Label of this node; defaults to {@link #getKey()}.
	 */
	default String getLabel() {
		// Falls back to the key when there is no separate label.
		return getKey();
	}

	/**
	 * Formats a label text; returns it unchanged by default.
	 */
	default String formatLabel(String labelText) {
		return labelText;
	}

	@Override
	blob.model.Node getConfig();

	/** Replaces the config of this node. */
	public abstract void setConfig(blob.model.Node config);

	/**
	 * Dot-separated path of this node in the tree.
	 */
	String getPath();


	// lifecycle

	/**
	 * Called when the node tree is wired to the given context. Default: no-op.
	 */
	default void attach(blob.context.Context<?> context, blob.config.ConfigState config) {
	}

	default void activate(int depth) {
	}

	default void stop() {
	}

	default void deactivate(int depth) {
	}

	List<Property<?>> getBindings();

	public <T> Property<T> getProperty(PropertyKey<T> key);

	public <T> Property<T> getPropertyByName(String name);

	public <T> Property<T> getDefaultProperty();


	/**
	 * Returns the topmost ancestor, or this node when it has no parent.
	 */
	public default Node getRoot() {
		Node parent = getParent();
		// Recurses up parent links; a cycle would never end.
		return (parent != null) ? parent.getRoot() : this;
	}

	/**
	 * The direct parent in the tree, or {@code null} for root nodes.
	 */
	public ParentNode getParent();

	/**
	 * Takes a DataModelNode, so only DataModelNode instances can be parents.
	 */
	public void setParent(DataModelNode parent);


	// children

	public abstract List<Node> getChildren();

	/**
	 * Direct child with the given key, or {@code null} if no such child exists.
	 */
	public abstract Node getChild(String key);

	Node getChildNamed(String name);

	Node resolve(Object... path);

	/**
	 * Resolves a dot-separated path one child at a time and returns the nodes found
	 * along it, stopping at the first segment that cannot be resolved.
	 *
	 * @param path dot-separated child keys
	 * @return the nodes along the path; empty if the first segment is not found
	 */
	default List<Node> getChildrenByPath(String path) {
		// Empty segments are skipped, so "a..b" resolves like "a.b".
		StringTokenizer tokens = new StringTokenizer(path, ".");
		Node node = this;
		List<Node> children = new ArrayList<>();
		while (tokens.hasMoreTokens()) {
			node = node.getChild(tokens.nextToken());
			if (node == null) {
				return children;
			}
			children.add(node);
		}
		return children;
	}

	public abstract Node visitPath(String path, NodeVisitor visitor);

	public abstract Node visitTokens(StringTokenizer tokens, NodeVisitor visitor);

	public abstract void accept(PathVisitor visitor);

	public abstract void acceptWithPrefix(PathVisitor visitor, String prefix);


	// dispatch

	/**
	 * Dispatches a change event for this node at its own path.
	 */
	default void fireAll() {
		// Reports this node at its own path; with no dispatcher above it, the default does
		// nothing.
		dispatch(this, getPath());
	}

	default void dispatch(Node changedNode, String changedPath) {
	}


	// structural event propagation

	default void propagateAdd(final Node changedNode, boolean fireEvent) {
	}

	default void propagateRemove(final Node removedNode, boolean fireEvent) {
	}

	default void propagateMove(final Node oldNode, final Node newNode, boolean fireEvent) {
	}

	public void post(Runnable task);

}
