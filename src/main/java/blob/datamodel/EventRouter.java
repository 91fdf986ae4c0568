/*
 * Roots the node tree: every node added, removed or moved below it arrives here through a
 * propagate call, is attached to the stored context, and then has route-matched nodes activated or
 * deactivated before an optional change event is dispatched. Each subscription pattern becomes a
 * prefix, wildcard or catch-all route in pendingRoutes. Route registration, route notification and
 * dispatch all run as tasks posted to the executor.
 */
package blob.datamodel;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Root of the data model tree. Activates nodes matched by registered routes and
 * delivers dispatched changes to the route listeners, all on its task queue.
 */
public final class EventRouter extends DataModelNode {

	/**
	 * Built with addRoute and removeRoute as its callbacks; the routes are read only through
	 * snapshots, which try-with-resources closes after each pass.
	 */
	private final blob.collect.CallbackList<Route> pendingRoutes = new blob.collect.CallbackList<>(this::addRoute, this::removeRoute);
	private blob.context.Context<?> context;
	private blob.config.ConfigState contextConfig;
	private final blob.task.TaskQueue executor;
	/**
	 * NodeAction's value is the depth passed on: 0 for walks along a prefix path, 1 for subtree
	 * walks.
	 */
	private final NodeAction onAddAction = Node::activate;
	private final NodeAction onRemoveAction = Node::deactivate;

	public EventRouter(blob.task.TaskQueue executor) {
		this.executor = executor;
	}

	// context wiring

	@Override
	public final void attach(blob.context.Context<?> context, blob.config.ConfigState config) {
		// Only the first attach counts; the stored context and config attach every node that later
		// arrives through propagateAdd or propagateMove.
		if (this.context != null) {
			return;
		}
		this.context = context;
		this.contextConfig = config;
		super.attach(context, config);
	}

	// event pipeline: add/remove/move/dispatch

	@Override
	public final Node getRoot() {
		return this;
	}

	/**
	 * Ignored, so the router always stays the root.
	 */
	@Override
	public final void setParent(DataModelNode dataModelNode) {}

	@Override
	public final void propagateAdd(Node added, boolean fire) {
		if (this.context != null) {
			added.attach(this.context, this.contextConfig);
		}
		executor.post(() -> {
			notifyRoutes(added, onAddAction, false);
			if (fire) {
				// dispatch posts again, so listeners get the event in a later task than the
				// activation.
				dispatch(added, added.getPath());
			}
		});
	}

	@Override
	public final void propagateRemove(Node removed, boolean fire) {
		executor.post(() -> {
			notifyRoutes(removed, onRemoveAction, true);
			if (fire) {
				// A null node tells listeners the path was removed.
				dispatch(null, removed.getPath());
			}
		});
	}

	/**
	 * Combines a remove and an add into one queued operation.
	 */
	@Override
	public final void propagateMove(Node oldNode, Node newNode, boolean fire) {
		executor.post(() -> {
			if (this.context != null) {
				newNode.attach(this.context, this.contextConfig);
			}
			// Old node is deactivated before the new one is activated. A prefix route walks from the
			// root, so both walks reach the new node, which this order leaves activated once; the
			// nodes above it drop by one in between.
			notifyRoutes(oldNode, onRemoveAction, true);
			notifyRoutes(newNode, onAddAction, false);
			if (fire) {
				dispatch(newNode, newNode.getPath());
			}
		});
	}

	@Override
	public final void dispatch(Node node, String changedPath) {
		executor.post(() -> {
			try (blob.collect.CallbackList.Snapshot routes = pendingRoutes.snapshot()) {
				for (Iterator iterator = routes.list.items.iterator(); iterator.hasNext();) {
					Route route = (Route) iterator.next();
					if (route.matches(changedPath)) {
						route.target.onChange(node, changedPath, this);
					}
				}
			}
		});
	}

	// route (un)registration

	@Override
	public final void subscribe(RouteListener target, String pattern) {
		executor.post(() -> {
			// "*" alone is the catch-all; any other pattern containing "*" becomes a regex;
			// everything else is a prefix route.
			if (pattern.equals("*")) {
				pendingRoutes.add(new AllRoute(target, pattern));
			} else if (pattern.indexOf('*') != -1) {
				pendingRoutes.add(new WildcardRoute(target, pattern));
			} else {
				pendingRoutes.add(new PrefixRoute(target, pattern));
			}
		});
	}

	final void addRoute(Route route) {
		if (route instanceof PrefixRoute) {
			// The activation runs in enter. DataModelNode traversals call enter before reading a
			// node's children, so a BatchedNode is already active and hands back its live children
			// instead of rebuilding them.
			if (getChildNamed(route.pattern) != null) {
				applyAlongPath(this, route.pattern, onAddAction, false);
			}
		} else {
			accept(new PathVisitor() {

				@Override
				public final boolean enter(BaseNode node, String path) {
					if (route.matches(path)) {
						node.activate(1);
					}
					return true;
				}

				@Override
				public final void exit(BaseNode node, String path) {
				}
			});
		}
	}

	@Override
	public final void unsubscribe(RouteListener target, String pattern) {
		// Matches by listener identity and exact pattern text.
		executor.post(() -> pendingRoutes.removeIf(route -> route.target == target && route.pattern.equals(pattern)));
	}

	final void removeRoute(Route route) {
		if (route instanceof PrefixRoute) {
			if (getChildNamed(route.pattern) != null) {
				// The deactivation runs in exit, children before parents, so a BatchedNode's
				// children are read while it is still active and the nodes deactivated are the
				// ones activated earlier.
				applyAlongPath(this, route.pattern, onRemoveAction, true);
			}
		} else {
			accept(new PathVisitor() {
				@Override
				public final boolean enter(BaseNode node, String path) {
					return true;
				}

				@Override
				public final void exit(BaseNode node, String path) {
					if (route.matches(path)) {
						node.deactivate(1);
					}
				}
			});
		}
	}

	// routing traversal: tokens, path, and post

	@Override
	public final Node visitTokens(StringTokenizer pathTokens, NodeVisitor visitor) {
		// The router is never passed to the visitor, so path walks never activate or deactivate
		// it.
		if (pathTokens.hasMoreTokens()) {
			Node child = getChild(pathTokens.nextToken());
			return (child == null) ? null : child.visitTokens(pathTokens, visitor);
		}
		return null;
	}

	@Override
	public final void acceptWithPrefix(PathVisitor visitor, String parentPath) {
		// Children get parentPath unchanged, with no router key or dot.
		synchronized (this) {
			Iterator<Node> iterator = getChildren().iterator();
			while (iterator.hasNext()) {
				iterator.next().acceptWithPrefix(visitor, parentPath);
			}
		}
	}

	/**
	 * Posts arbitrary work onto the task queue.
	 */
	@Override
	public final void post(Runnable runnable) {
		executor.post(runnable);
	}

	// private: route notification and dispatch

	private void notifyRoutes(Node node, NodeAction action, boolean fromLeaf) {
		try (blob.collect.CallbackList.Snapshot routes = this.pendingRoutes.snapshot()) {
			for (Iterator iterator = routes.list.items.iterator(); iterator.hasNext();) {
				final Route route = (Route) iterator.next();
				if (route instanceof PrefixRoute) {
					String path = node.getPath();
					if (route.matches(path)) {
						Node routeChild = applyAlongPath(this, route.pattern, action, fromLeaf);
						// A removed node is already out of its parent's list, so the walk from the
						// root can come back null. Then the node's own path is cut from the
						// pattern and the rest is walked from the node itself: for pattern
						// "ch.1.mix" and a removed node at "ch.1", ".mix" is walked from that
						// node.
						if (fromLeaf && routeChild == null) {
							String newPattern = route.pattern.replace(path, "");
							applyAlongPath(node, newPattern, action, fromLeaf);
						}
					}
				} else {
					// As in removeRoute and addRoute: removal deactivates on exit, addition
					// activates on enter.
					if (fromLeaf) {
						node.accept(new PathVisitor() {
							@Override
							public boolean enter(BaseNode node, String path) {
								return true;
							}

							@Override
							public void exit(BaseNode node, String path) {
								if (route.matches(path)) {
									action.execute(node, 1);
								}
							}
						});
					} else {
						node.accept(new PathVisitor() {
							@Override
							public boolean enter(BaseNode node, String path) {
								if (route.matches(path)) {
									action.execute(node, 1);
								}
								return true;
							}

							@Override
							public void exit(BaseNode node, String path) {
							}
						});
					}
				}
			}
		}
	}

	private Node applyAlongPath(Node node, String path, NodeAction action, boolean fromLeaf) {
		if (fromLeaf) {
			return node.visitPath(path, new NodeVisitor() {
				@Override
				public boolean enter(BaseNode node) {
					return true;
				}

				@Override
				public void exit(BaseNode node) {
					action.execute(node, 0);
				}
			});
		}
		return node.visitPath(path, new NodeVisitor() {
			@Override
			public boolean enter(BaseNode node) {
				action.execute(node, 0);
				return true;
			}

			@Override
			public void exit(BaseNode node) {
			}
		});
	}

	// nested types

	// route: match predicate

	abstract static class Route {
		final RouteListener target;
		final String pattern;

		Route(RouteListener target, String pattern) {
			this.target = target;
			this.pattern = pattern;
		}

		public abstract boolean matches(String path);
	}

	static final class PrefixRoute extends Route {
		PrefixRoute(RouteListener target, String pattern) {
			super(target, pattern);
		}

		@Override
		public final boolean matches(String path) {
			// True for the pattern and any prefix of it, so nodes above the subscribed node match
			// too: "ch" and "ch.1" both match "ch.1.mix".
			return this.pattern.startsWith(path);
		}
	}

	static final class WildcardRoute extends Route {
		private final Pattern regex;

		WildcardRoute(RouteListener target, String pattern) {
			super(target, pattern);
			// Dots stay literal and each "*" covers one or more characters, dots included:
			// "ch.*.mix" matches "ch.1.mix" and "ch.1.a.mix" but not "ch.mix".
			this.regex = Pattern.compile(pattern.replace(".", "\\.").replace("*", ".+"));
		}

		@Override
		public final boolean matches(String path) {
			return this.regex.matcher(path).matches();
		}
	}

	static final class AllRoute extends Route {
		AllRoute(RouteListener target, String pattern) {
			super(target, pattern);
		}

		@Override
		public final boolean matches(String path) {
			return true;
		}
	}

	interface NodeAction {
		void execute(Node node, int value);
	}
}
