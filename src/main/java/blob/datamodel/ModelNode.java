package blob.datamodel;

/**
 * A node in a child slot keyed by {@link PropertyKey#typedMapKey}.
 */
public class ModelNode<T extends ParentNode> extends DataModelNode {
}
