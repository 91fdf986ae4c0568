package blob.datamodel;

import blob.property.Property;
import blob.property.PropertyListener;

import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A leaf of the data tree: a config node, optionally bound to a {@link Property}. While a route
 * keeps the node active, changes of the property are dispatched at the node's path. Dispatches,
 * posting and subscriptions are passed up to the parent, so they reach the {@link EventRouter}
 * at the root.
 */
public class BaseNode implements Node, ListenerManager {
	protected blob.model.Node config;
	private final Property<?> property;
	private DataModelNode parent;
	private int activations;
	/**
	 * One listener instance per node, so activate and deactivate add and remove the same object;
	 * it reports the path as it is at the time of the change.
	 */
	private final PropertyListener<Object> changes = (value, source) -> dispatch(this, getPath());

	public BaseNode(blob.model.Node config) {
		this(config, null);
	}

	public BaseNode(blob.model.Node config, Property<?> property) {
		this.config = config;
		// A null property makes activate and deactivate no-ops and leaves the bindings empty.
		this.property = property;
	}

	@Override
	public String getKey() {
		return config.key;
	}

	/**
	 * The name of a node is its config key.
	 */
	@Override
	public String getName() {
		return getKey();
	}

	@Override
	public blob.model.Node getConfig() {
		return config;
	}

	@Override
	public void setConfig(blob.model.Node config) {
		this.config = config;
	}

	/**
	 * A root without key has the empty path; its children's paths start with their own keys.
	 */
	@Override
	public String getPath() {
		if (parent == null) {
			return getKey() == null ? "" : getKey();
		}
		String base = parent.getPath();
		// Under a root with an empty path the key stands alone: root "" and key "gain" give
		// "gain", while parent "ch.0" gives "ch.0.gain".
		return base.isEmpty() ? getKey() : base + "." + getKey();
	}

	@Override
	public ParentNode getParent() {
		return parent;
	}

	@Override
	public void setParent(DataModelNode parent) {
		this.parent = parent;
	}

	/**
	 * The first activation starts following the property; each route that matches adds one.
	 */
	@Override
	public void activate(int depth) {
		// Locked so two routes activating at once cannot both see 0 and add the listener twice.
		synchronized (this) {
			// The listener is added only on the step from 0 to 1, so nested routes add it once.
			if (property != null && activations++ == 0) {
				((Property<Object>) property).addListener(changes);
			}
		}
	}

	/**
	 * The last deactivation stops following the property.
	 */
	@Override
	public void deactivate(int depth) {
		synchronized (this) {
			// The activations > 0 guard keeps extra deactivations from driving the count negative;
			// the listener goes only on the step from 1 to 0.
			if (property != null && activations > 0 && --activations == 0) {
				((Property<Object>) property).removeListener(changes);
			}
		}
	}

	@Override
	public void dispatch(Node changed, String path) {
		// A node with no parent drops the dispatch.
		if (parent != null) {
			parent.dispatch(changed, path);
		}
	}

	@Override
	public List<Property<?>> getBindings() {
		return property == null ? Collections.emptyList() : Collections.singletonList(property);
	}

	@Override
	public <T> Property<T> getProperty(PropertyKey<T> key) {
		return getPropertyByName(key.name);
	}

	/**
	 * The property bound at the dotted path below this node.
	 */
	@Override
	public <T> Property<T> getPropertyByName(String name) {
		Node child = getChildNamed(name);
		// Null when no node is at the path, or when that node has no property.
		return child == null ? null : child.getDefaultProperty();
	}

	@Override
	public <T> Property<T> getDefaultProperty() {
		return (Property<T>) property;
	}

	@Override
	public List<Node> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public Node getChild(String key) {
		return null;
	}

	/**
	 * The node at the dotted path below this node, or null.
	 */
	@Override
	public Node getChildNamed(String name) {
		Node node = this;
		// Stops at the first missing level and yields null; an empty name yields this node, and
		// "a..b" walks like "a.b".
		for (StringTokenizer tokens = new StringTokenizer(name, "."); node != null && tokens.hasMoreTokens();) {
			node = node.getChild(tokens.nextToken());
		}
		return node;
	}

	@Override
	public Node resolve(Object... path) {
		return getChildNamed(NameUtil.joinPath(path));
	}

	@Override
	public Node visitPath(String path, NodeVisitor visitor) {
		return visitTokens(new StringTokenizer(path, "."), visitor);
	}

	@Override
	public Node visitTokens(StringTokenizer tokens, NodeVisitor visitor) {
		visitor.enter(this);
		visitor.exit(this);
		// A leaf matches only when no tokens are left, but the visitor enters and exits it either
		// way.
		return tokens.hasMoreTokens() ? null : this;
	}

	/**
	 * Visits this subtree with full paths, each starting at the root.
	 */
	@Override
	public void accept(PathVisitor visitor) {
		String base = parent == null ? "" : parent.getPath();
		// The prefix ends in a dot only when the parent path is not empty; for example, parent
		// "ch" gives "ch.gain".
		acceptWithPrefix(visitor, base.isEmpty() ? "" : base + ".");
	}

	@Override
	public void acceptWithPrefix(PathVisitor visitor, String prefix) {
		String path = prefix + getKey();
		visitor.enter(this, path);
		visitor.exit(this, path);
	}

	/**
	 * Passes the task up to the root; a node without parent runs it at once.
	 */
	@Override
	public void post(Runnable task) {
		if (parent != null) {
			parent.post(task);
		} else {
			// Runs on the calling thread, before post returns.
			task.run();
		}
	}

	@Override
	public void subscribe(RouteListener listener, String pattern) {
		if (parent != null) {
			// With no parent, the subscription is dropped and not kept for a later parent.
			parent.subscribe(listener, pattern);
		}
	}

	@Override
	public void unsubscribe(RouteListener listener, String pattern) {
		if (parent != null) {
			parent.unsubscribe(listener, pattern);
		}
	}
}
