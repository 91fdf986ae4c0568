package blob.datamodel;

/**
 * A component that owns a {@link blob.model.Node} config entry.
 */
public interface ConfigHolder extends blob.core.Component {
	/**
	 * Config entry for this component; implementations may return the same one for its lifetime.
	 */
	blob.model.Node getConfig();
}
