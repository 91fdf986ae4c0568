/*
 * Keeps a node's children in a HashMap keyed by each child's key, and links each added child back
 * to this node through its parent field. Lookups, removal and path search in Node go through
 * getChildren, so they see this map or any map installed with setChildren. Equality extends Node's
 * attribute comparison with a recursive comparison of the children.
 */
package blob.model;

import blob.common.TextUtil;

import java.util.HashMap;
import java.util.Map;

/** A linked node structure for configurations. */
public class ParentNode extends Node {
    
    /** The child map. */
    public Map<String, Node> children = new HashMap<>();

    @Override
    public final boolean hasVisibleChildren() {
        for (Node n : children.values()) {
            // A single child whose key does not parse to a non-negative index makes the result
            // false; an empty map also gives false.
            if (TextUtil.parseIndex(n.getKey()) < 0) {
                return false;
            }
        }
        return !children.isEmpty();
    }    
    
    @Override
    public Map<String, Node> getChildren() {
        return children;
    }

    @Override
    public final void addChild(Node child) {
        // A child with the same key replaces the previous entry, and the replaced child's parent
        // field is left pointing here.
        children.put(child.key, child);
        child.parent = this;
    }

    @Override
    public final void addChildIfAbsent(Node child, blob.datamodel.Node onExisting) {
        Node existing;
        // The existing child is kept unchanged, and onExisting takes it as its config instead of the new one.
        if ((existing = children.get(child.key)) != null) {
            if (onExisting != null) {
                onExisting.setConfig(existing);
            }
            return;
        }
        addChild(child);
    }

    @Override
    public final void setChildren(Map<String, Node> children) {
        // The given map is stored directly, so changes made through either holder show in both.
        this.children = children;
    }

    @Override
    public final Node createChild(String key) {
        Node child = new Node();
        child.key = key;
        addChild(child);
        return child;
    }

    /**
     * This item is not a leaf. Always returns {@code false}.
     * @return {@code False}
     */
    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;
        if (this == obj) return true;
        if (!(obj instanceof ParentNode)) {
            return false;
        } else {
            return sameChildren(this, (ParentNode)obj);
        }
    }

    private static boolean sameChildren(ParentNode n1, ParentNode n2) {
        Map<String, Node> c1 = n1.getChildren();
        Map<String, Node> c2 = n2.getChildren();
        if (c1.size() != c2.size()) {
            return false;
        }
        Node n;
        for(Map.Entry<String, Node> e : c1.entrySet()) {
            // Children are matched by key, so map iteration order does not matter; each pair is
            // compared with equals, which recurses through whole subtrees.
            if ((n = c2.get(e.getKey())) == null) {
                return false;
            }
            if (!e.getValue().equals(n)) {
                return false;
            }
        }
        return true;
    }
}
