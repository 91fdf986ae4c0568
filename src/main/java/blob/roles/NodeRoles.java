package blob.roles;

import blob.datamodel.DataModelNode;
import blob.datamodel.PropertyKey;

/**
 * The roles of the nodes of an effect view.
 */
public final class NodeRoles {
    /** Switches the effect or a part of it on. */
    public static final PropertyKey<Boolean> ENABLE = PropertyKey.booleanKey("enable");
    /** The controls of the view. */
    public static final PropertyKey<DataModelNode> CONTENT = PropertyKey.nodeKey("content", DataModelNode.class);

    /**
     * Holds only constants; the private constructor keeps it from being created.
     */
    private NodeRoles() {
    }
}
