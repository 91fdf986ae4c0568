package blob.datamodel;

import blob.property.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * A {@link ParentNode} implementation that holds an ordered list of children and delegates event propagation
 * upward to its parent. Handles typed and untyped child access, binding management, and config-child
 * synchronisation.
 */
public class DataModelNode extends BaseNode implements ParentNode {

	/**
	 * Kept in insertion order; a replaced child goes to the end, so order is not stable across
	 * rebinds.
	 */
	public final List<Node> children = new ArrayList<>();
	private static final String TAG = "DataModelNode";

	/**
	 * Creates a node backed by a bare {@link blob.model.ParentNode} config.
	 */
	public DataModelNode() {
		// Every node starts with its own empty config, so getConfig() is never null after
		// construction.
		super(new blob.model.ParentNode());
	}

	/**
	 * Creates a node whose config carries the given key.
	 *
	 * @param key the key under which this node is registered in its parent's config
	 */
	public DataModelNode(String key) {
		this();
		getConfig().key = key;
	}

	/**
	 * Attaches all children to the owning context.
	 *
	 * @param context the owning context
	 * @param config  the context's config state
	 */
	@Override
	public void attach(blob.context.Context<?> context, blob.config.ConfigState config) {
		// Holds this node's lock while iterating so a concurrent add or remove cannot change the
		// list mid-walk.
		synchronized (this) {
			for (Node child : children) {
				child.attach(context, config);
			}
		}
	}

	/**
	 * Stops all children.
	 */
	@Override
	public void stop() {
		// Iterates without the lock, unlike attach.
		for (Node child : children) {
			child.stop();
		}
	}

	/**
	 * Aggregates the bindings of all direct children into a single list.
	 * Does not include this node's own binding (if any).
	 *
	 * @return a new list containing all child bindings; empty if no children have bindings
	 */
	@Override
	public final List<Property<?>> getBindings() {
		List list = new ArrayList();
		for (Node child : children) {
			list.addAll(child.getBindings());
		}
		return list;
	}

	/**
	 * Returns the live list of children. Subclasses may override to return a computed view.
	 *
	 * @return the children list (not a copy)
	 */
	@Override
	public List<Node> getChildren() {
		return this.children;
	}

	private List<Node> childList() {
		return this.children;
	}

	private Map<String, Node> childrenByName() {
		// Keyed by getName(), not by config key; if two children share a name, the later one wins.
		HashMap map = new HashMap(children.size());
		for (Node child : children) {
			map.put(child.getName(), child);
		}
		return map;
	}

	/**
	 * Like {@link #getChild} but only returns direct children that are {@code DataModelNode} instances.
	 *
	 * @param key the child's config key
	 * @return the matching child, or {@code null} if absent or not a {@code DataModelNode}
	 */
	@Override
	public DataModelNode findChildNode(String key) {
		Node child = getChild(key);
		return (child instanceof DataModelNode) ? (DataModelNode) child : null;
	}

	/**
	 * Returns the named child node, or a new {@code DataModelNode} under that key if it does not exist.
	 *
	 * @param key the child's config key
	 * @return the existing child, or the new child added under {@code key}
	 */
	@Override
	public DataModelNode getOrCreateChild(String key) {
		DataModelNode child = this.findChildNode(key);
		if (child == null) {
			child = new DataModelNode(key);
			addChild(child, false);
		}
		return child;
	}

	/**
	 * {@inheritDoc}
	 * <p>Matches by config key ({@code getConfig().key}).</p>
	 *
	 * @param key the config key to search for
	 * @return the matching child, or {@code null}
	 */
	@Override
	public Node getChild(String key) {
		synchronized (this) {
			Iterator<Node> iterator = this.getChildren().iterator();
			while (iterator.hasNext()) {
				Node next = iterator.next();
				// Compares config keys; a child without a key matches only a null key.
				if (Objects.equals(next.getConfig().key, key)) {
					return next;
				}
			}
			return null;
		}
	}

	/**
	 * Returns the child registered under the {@link PropertyKey}'s name, cast to the key's type parameter.
	 * Returns {@code null} when no such child exists.
	 *
	 * @param key a typed property key
	 * @return the typed child, or {@code null}
	 */
	@Override
	public <T extends ParentNode> T getTypedChild(PropertyKey<T> key) {
		DataModelNode child = this.findChildNode(key.name);
		// The cast is unchecked; a child of the wrong type surfaces only when the caller uses the
		// result.
		return (T) child;
	}

	@Override
	public Node visitTokens(StringTokenizer tokens, NodeVisitor visitor) {
		// Enter and exit are paired even when the path dead-ends, so visitors see balanced calls.
		visitor.enter(this);
		Node target = this;
		if (tokens.hasMoreTokens()) {
			target = getChild(tokens.nextToken());
			if (target == null) {
				visitor.exit(this);
				return null;
			}
			target = target.visitTokens(tokens, visitor);
		}
		visitor.exit(this);
		return target;
	}

	@Override
	public void acceptWithPrefix(PathVisitor visitor, String parentPath) {
		// The root passes an empty prefix, so a child at depth two gets a path like "a.b".
		String fullPath = parentPath + getConfig().key;
		if (!visitor.enter(this, fullPath)) {
			return;
		}
		// Lock is held only during traversal of children, not while calling enter or exit on this
		// node.
		synchronized (this) {
			List<Node> allChildren = getChildren();
			String childPath = fullPath + ".";
			for (Node child : allChildren) {
				child.acceptWithPrefix(visitor, childPath);
			}
		}
		visitor.exit(this, fullPath);
	}

	/**
	 * {@inheritDoc}
	 * <p>Uses {@link PropertyKey#name} as the config-child key.</p>
	 */
	@Override
	public <T> blob.model.Node bindTypedChild(PropertyKey<T> key, Property<T> binding) {
		return this.bindChild(key.name, binding);
	}

	/**
	 * {@inheritDoc}
	 * <p>Stores the binding in a {@link BaseNode} wrapper around the config node.
	 * If the config child is created fresh, its name is set from the binding's descriptor label (if available);
	 * existing config children have their name left unchanged. A {@code null} binding removes the child.</p>
	 */
	@Override
	public blob.model.Node bindChild(String key, Property<?> binding) {
		// Resolved before the null check so a removal still returns the config entry, creating it
		// if absent.
		blob.model.Node config = resolveConfig(key, binding);
		if (binding == null) {
			// Removal matches by config key, while adding replaces by name.
			removeChild(key, false);
			return config;
		}
		addChild(createBindingEntry(config, binding), false);
		return config;
	}

	protected BaseNode createBindingEntry(blob.model.Node config, Property<?> binding) {
		return new BaseNode(config, binding);
	}

	private blob.model.Node resolveConfig(String key, Property<?> binding) {
		blob.model.Node existing = getConfig().getChild(key);
		if (existing != null) {
			return existing;
		}
		// Only a freshly created config child takes the descriptor label; an existing one keeps
		// its name.
		blob.model.Node created = getConfig().createChild(key);
		if (binding == null) {
			return created;
		}
		blob.meta.Descriptor descriptor = binding.getDescriptor();
		if (descriptor == null) {
			return created;
		}
		String label = descriptor.getLabel();
		if (label != null) {
			created.name = label;
		}
		return created;
	}

	/**
	 * Collects the given nodes as children of a new container node.
	 */
	public static <T extends Node> ContainerNode fromNodes(Iterable<T> nodes) {
		ContainerNode container = new ContainerNode();
		for (Node node : nodes) {
			container.addChild(node, false);
		}
		return container;
	}

	/**
	 * As {@link #fromNodes(Iterable)}, but names the returned container's config node with {@code key}.
	 *
	 * @param nodes the nodes to wrap
	 * @param key   the config key assigned to the container node
	 */
	public static <T extends Node> ContainerNode fromNodes(Iterable<T> nodes, String key) {
		ContainerNode container = fromNodes(nodes);
		container.getConfig().key = key;
		return container;
	}

	/**
	 * As {@link #fromNodes(Iterable)}, but binds {@link Property} objects rather than existing child nodes.
	 */
	public static <T extends Property<?>> ContainerNode fromBindings(T[] bindings) {
		ContainerNode container = new ContainerNode();
		for (Property property : bindings) {
			// Each binding is keyed by its index, so each gets its own config child.
			container.bindChild(String.valueOf(container.children.size()), property);
		}
		return container;
	}

	/**
	 * Adds {@code child} to this node's ordered list and its config. If a child with the same
	 * name already exists, the old one is removed before the new one is appended.
	 *
	 * @param child    the node to add
	 * @param dispatch whether to dispatch a change event for the added child
	 */
	@Override
	public void addChild(Node child, boolean dispatch) {
		insertChild(child);
		propagateAdd(child, dispatch);
	}

	private void insertChild(Node child) {
		// Parent is set before insertion, so the propagate calls below already route through this
		// node.
		child.setParent(this);
		synchronized (this) {
			for (int i = 0; i < children.size(); i++) {
				Node existing = this.children.get(i);
				// Matches by name; the old child's removal is propagated without dispatch, and the
				// new one goes to the end.
				if (Objects.equals(existing.getName(), child.getName())) {
					this.children.remove(i);
					propagateRemove(existing, false);
					break;
				}
			}
			this.children.add(child);
		}
		// Runs outside the lock; config sync may swap the child's config for an existing entry.
		bindChildConfig(child);
	}

	protected void bindChildConfig(Node child) {
		blob.model.Node existing = getConfig().getChild(child.getName());
		if (existing == null) {
			getConfig().addChild(child.getConfig());
			return;
		}
		// Identity check avoids re-setting a config that is already the registered one.
		if (existing == child.getConfig()) {
			return;
		}
		// An existing config entry wins over the child's own, so settings under that name are
		// kept.
		child.setConfig(existing);
	}

	/**
	 * Replaces this node's config and carries the children of the old config over to the new one.
	 *
	 * @param config the new config node
	 */
	@Override
	public void setConfig(blob.model.Node config) {
		blob.model.Node old = getConfig();
		super.setConfig(config);
		// Children are indexed after super.setConfig so their names reflect the new config.
		Map<String, Node> current = childrenByName();
		for (blob.model.Node child : old.getChildren().values()) {
			// Only fills gaps; entries already present in the new config are not overwritten.
			config.addChildIfAbsent(child, current.get(child.key));
		}
	}

	/**
	 * Forwards the event upward to the parent. {@link EventRouter} overrides this
	 * to deliver the event to its routes.
	 */
	@Override
	public void dispatch(Node changed, String path) {
		Node parent = getParent();
		if (parent != null) {
			parent.dispatch(changed, path);
		}
	}

	public final void removeChild(String key, boolean dispatch) {
		Node child = getChild(key);
		if (child != null) {
			synchronized (this) {
				// The lookup in getChild and the removal take the lock separately, not as one
				// step.
				this.children.remove(child);
			}
			propagateRemove(child, dispatch);
		}
	}

	public final void removeAllChildren() {
		Node child;
		// Iterates the raw list without the lock, unlike other mutators.
		Iterator<Node> iterator = children.iterator();
		while (iterator.hasNext()) {
			child = iterator.next();
			iterator.remove();
			propagateRemove(child, false);
		}
	}

	/**
	 * Replaces the {@code DataModelNode} child that has {@code oldChild}'s name with {@code newChild},
	 * or removes it if {@code newChild} is {@code null}. The replacement is appended at the end.
	 *
	 * <p>If no such child is found, {@code newChild} is added via {@link #addChild} with dispatch.
	 * Calling with both arguments {@code null} does nothing.</p>
	 *
	 * @param oldChild node to replace (matched by name); may be {@code null}
	 * @param newChild replacement node, or {@code null} to remove {@code oldChild}
	 */
	public void replaceChild(Node oldChild, DataModelNode newChild) {
		// The argument is re-resolved to the current child of the same name; a non-DataModelNode
		// of that name counts as absent.
		if ((oldChild == null) || ((oldChild = this.findChildNode(oldChild.getName())) == null)) {
			if (newChild != null) {
				addChild(newChild, true);
			}
			return;
		}
		synchronized (this) {
			this.children.remove(oldChild);
		}
		if (newChild == null) {
			propagateRemove(oldChild, true);
			return;
		}
		// insertChild appends and syncs config, then one move event replaces separate remove and
		// add events.
		insertChild(newChild);
		propagateMove(oldChild, newChild, true);
	}

	/**
	 * Sets the child's config key from {@link PropertyKey#name}, then adds the child without dispatch.
	 */
	public final <T extends ParentNode> void addTypedChild(T child, PropertyKey<T> key) {
		// Overwrites any existing config key so lookups by key.name find this child.
		child.getConfig().key = key.name;
		addChild(child, false);
	}

	private static <T> void checkAdapterType(PropertyKey<T> key, Property<?> binding) {
		// Calls get() on the binding, so a null value throws a NullPointerException rather
		// than this message.
		if (!key.type.isAssignableFrom(binding.get().getClass())) {
			throw new RuntimeException(
					new StringBuilder().append("Wrong adapter type, expected ").append(key.type).append(" but got ").append(binding.get().getClass()).toString());
		}
	}

	private static <T> void checkTypedNode(PropertyKey<T> key, Node child) {
		checkNodeType(key.type, child);
	}

	static <T> void checkNodeType(Class<T> expectedType, Node actual) {
		if (!expectedType.isAssignableFrom(actual.getClass())) {
			throw new RuntimeException(
					new StringBuilder().append("Wrong adapter type, expected ").append(expectedType).append(" but got ").append(actual.getClass()).toString());
		}
	}

	@Override
	public void propagateAdd(Node child, boolean dispatch) {
		// With no parent the event is dropped; only a tree rooted at an EventRouter acts on it.
		final Node parent = getParent();
		if (parent != null) {
			parent.propagateAdd(child, dispatch);
		}
	}

	@Override
	public void propagateRemove(Node child, boolean dispatch) {
		final Node parent = getParent();
		if (parent != null) {
			parent.propagateRemove(child, dispatch);
		}
	}

	@Override
	public void propagateMove(Node oldChild, Node newChild, boolean dispatch) {
		final Node parent = getParent();
		if (parent != null) {
			parent.propagateMove(oldChild, newChild, dispatch);
		}
	}

}
