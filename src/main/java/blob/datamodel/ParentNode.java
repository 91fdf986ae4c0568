package blob.datamodel;

import blob.property.Property;

/**
 * A node that holds child nodes and bindings.
 */
public interface ParentNode extends Node {

	/**
	 * Returns the child whose key is {@code key}, or a new node if it doesn't exist.
	 */
	public abstract DataModelNode getOrCreateChild(String key);

	/**
	 * Returns the child whose key is {@code key} if it is a {@link DataModelNode}, else {@code null}.
	 */
	public abstract DataModelNode findChildNode(String key);

	/**
	 * The result is cast to T without a check; a mismatch fails at the caller.
	 */
	public abstract <T extends ParentNode> T getTypedChild(PropertyKey<T> key);


	/**
	 * Binds a property under the config-child {@code key}.
	 *
	 * @param key     config-child key
	 * @param binding the property to register, or {@code null} to
	 *                remove the child under {@code key}
	 * @return the config node of the binding
	 */
	blob.model.Node bindChild(String key, Property<?> binding);

	/**
	 * Binds a property using {@link PropertyKey#name} as the config-child key.
	 *
	 * @param key     typed property key
	 * @param binding the property to register
	 * @param <T>     the property value type
	 * @return the config node of the binding
	 */
	public <T> blob.model.Node bindTypedChild(PropertyKey<T> key, Property<T> binding);

	/**
	 * Adds an already-constructed node as a child.
	 *
	 * @param child    the new node
	 * @param dispatch whether to dispatch a change event for the added child
	 */
	public void addChild(Node child, boolean dispatch);

}
