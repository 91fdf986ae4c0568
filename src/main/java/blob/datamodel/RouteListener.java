package blob.datamodel;

/**
 * Told of changes in the data tree at the paths it subscribed to.
 */
public interface RouteListener {
	/**
	 * @param node   the changed node, or null when it was removed
	 * @param path   dotted path of the change
	 * @param source who reports the change
	 */
	void onChange(Node node, String path, Object source);
}
