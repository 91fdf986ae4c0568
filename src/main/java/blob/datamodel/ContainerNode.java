package blob.datamodel;

/**
 * A node that only groups its children.
 */
public class ContainerNode extends DataModelNode {
}
