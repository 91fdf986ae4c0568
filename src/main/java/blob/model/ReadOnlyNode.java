package blob.model;

import java.util.Map;

/** 
 * A node that exposes the children of another node.
 */
public final class ReadOnlyNode extends ParentNode {

    private final Node node;

    public ReadOnlyNode(Node node) {
        this.node = node;
    }
    
    /**
     * The map is the wrapped node's own map, not a copy, so changes made through it reach the
     * wrapped node.
     */
    @Override
    public final Map<String, Node> getChildren() {
        return node.getChildren();
    }

    @Override
    public final Node getChild(String key) {
        // Resolves through getChildren, so lookups see the wrapped node's children.
        return super.getChild(key);
    }
}
