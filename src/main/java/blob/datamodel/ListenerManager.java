package blob.datamodel;

/**
 * Registers {@link RouteListener}s for path patterns: "*" for every path, a pattern with '*'
 * for one level each, or a plain path.
 */
public interface ListenerManager {
	void subscribe(RouteListener listener, String pattern);

	/**
	 * Takes the same listener and pattern that were given to subscribe.
	 */
	void unsubscribe(RouteListener listener, String pattern);
}
