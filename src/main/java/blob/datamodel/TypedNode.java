package blob.datamodel;

/**
 * Container node that checks the type of every child added via {@link #addChild}.
 *
 * @param <T> the element type; every child added via {@link #addChild} must be an
 *            instance of {@code type}
 */
public class TypedNode<T extends ParentNode> extends ContainerNode {

	private final Class<T> type;

	public TypedNode(Class<T> type) {
		super();
		this.type = type;
	}

	@Override
	public final void addChild(Node child, boolean dispatch) {
		// Checked before adding, so a wrong type throws and leaves the node unchanged.
		checkNodeType(this.type, child);
		super.addChild(child, dispatch);
	}
}
