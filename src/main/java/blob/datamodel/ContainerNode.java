package blob.datamodel;

/**
 * A node that only groups its children.
 */
public class ContainerNode extends DataModelNode {

	/**
	 * A child without a key is keyed by its position, as the entries of a list are.
	 */
	@Override
	public void addChild(Node child, boolean dispatch) {
		if (child.getConfig().key == null) {
			// Keyed by the child count before adding; for example, a third keyless child gets "2".
			child.getConfig().key = String.valueOf(children.size());
		}
		super.addChild(child, dispatch);
	}
}
