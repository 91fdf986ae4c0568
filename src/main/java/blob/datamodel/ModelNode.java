package blob.datamodel;

/**
 * A node in a child slot keyed by {@link PropertyKey#typedMapKey}, or the mirror of a model node:
 * it takes the model's key, and {@link #populate()} adds the model's values to it.
 */
public class ModelNode<T extends ParentNode> extends DataModelNode {
	public final T model;
	/** Set once the node stands in its tree */
	public boolean linked;

	public ModelNode(T model) {
		this.model = model;
		// The key is taken once here; a later change of the model's key is not followed.
		config.key = model.getKey();
	}

	/**
	 * Adds each value of the model, and each node of values as a populated ModelNode of its own.
	 */
	public void populate() {
		for (Node child : model.getChildren()) {
			if (child instanceof ParentNode) {
				ModelNode<?> node = new ModelNode<>((ParentNode) child);
				// Populated before it is added, so the whole subtree is in place when it joins,
				// and no dispatch is sent.
				node.populate();
				addChild(node, false);
			} else {
				// A new node bound to the leaf's property, so it reports that property's changes
				// once it is active.
				addChild(new BaseNode(child.getConfig(), child.getDefaultProperty()), false);
			}
		}
	}
}
