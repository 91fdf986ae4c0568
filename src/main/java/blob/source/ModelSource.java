package blob.source;

/**
 * Names a model description.
 */
public interface ModelSource {
	/**
	 * @return the name of the description, the resource model/&lt;name&gt;.json
	 */
	String getName();
}
