package blob.model;

import blob.util.BitUtil;
import blob.common.TextUtil;
import blob.datamodel.ConfigHolder;
import blob.json.JsonNode;
import blob.types.Types;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/** A linked node structure for configurations. */
public class Node implements ConfigHolder {
    /** The node's key. */
    public String key;

    /** The node's name. */
    public String name = "";

    /** The node's category. */
    public int category;

    /** For aliases, defines what this node replaces. */
    public String replaces;

    /** The node's flags. */
    private int flags = 35; // selectable, checkable, expandable

    /** The sort order. */
    public int order = Integer.MAX_VALUE;

    /** The value type. */
    @Types.ValueType public int valueType;

    /** The display size of the node's control; 0 for the default. */
    public int size;

    /** The access type. */
    public int accessType = 0;

    /** The calibration channel; values of channel 1 carry the host's calibration offset. */
    public int channel;

    /** The model reference. Optional. */
    public ModelRef modelRef;

    /** The parent node. */
    public Node parent;

    /** Whether all children have index keys. The default returns false, as the Node is a leaf. */
    public boolean hasVisibleChildren() {
        return false;
    }

    /**
     * Get the children. The default returns an empty map, as the Node is a leaf.
     * @return The children as key-value pairs.
     */
    public Map<String, Node> getChildren() {
        return new HashMap<>();
    }

    /**
     * Get a child configuration.
     * @param key The child key.
     * @return The child, or {@code null} if this node has no such child.
     */
    public Node getChild(String key) {
        return getChildren().get(key);
    }

    /**
     * Add a child.
     * @param child The child.
     */
    public void addChild(Node child) {}

    /**
     * Add a child, only if it is not already present.
     * @param child The child.
     * @param onExisting {@code Node} to accept if already existing, or {@code null}.
     */
    public void addChildIfAbsent(Node child, blob.datamodel.Node onExisting) {}

    /**
     * Set the child map.
     * @param children The child map.
     */
    public void setChildren(Map<String, Node> children) {}

    /**
     * Remove a child.
     * @param key The key of the child to be removed.
     */
    public final void removeChild(String key) {
        getChildren().remove(key);
    }

    /**
     * Create a new child, add it, and return it.
     * @param key The key of the child to be created.
     * @return The created child.
     */
    public Node createChild(String key) {
        return null;
    }

    /** Get the configuration with a given path. Search relative to this configuration.
     * @param path A period-separated list.
     * @return The configuration to be found, or {@code null} if no such configuration exists.
     */
    public final Node findByPath(String path) {
        return resolvePath(new StringTokenizer(path, "."));
    }

    private Node resolvePath(StringTokenizer tokenizer) {
        Node result = this;
        while (tokenizer.hasMoreTokens()) {
            String key = tokenizer.nextToken();
            Node n;
            if ((n = result.getChildren().get(key)) == null) {
                return null;
            }
            result = n;
        }
        return result;
    }

    /**
     * An item is a leaf if it has no children.
     * @return {@code True}
     */
    public boolean isLeaf() {
        return true;
    }

    private boolean isHidden() {
        // Bit 8 is hidden; the default flags 35 set bits 1, 2 and 32 only.
        return (flags & 8) != 0;
    }

    /**
     * Get whether this node is selectable.
     * @return {@code True} if this node is selectable, {@code false} otherwise.
     */
    public final boolean isSelectable() {
        return (flags & 1) != 0;
    }

    /**
     * Get whether this node is checkable.
     * @return {@code True} if this node is checkable, {@code false} otherwise.
     */
    public final boolean isCheckable() {
        return (flags & 2) != 0;
    }

    /** Access type 1: a read-only node is never written, for example by presets. */
    public final boolean isReadOnly() {
        return accessType == 1;
    }

    /** Access type 2: an overlay node is written even when the value is unchanged. */
    public final boolean isOverlay() {
        return accessType == 2;
    }

    /** Whether this node takes part in settings such as presets: hidden nodes and their subtrees do not. */
    public final boolean isProperty() {
        return !isHidden();
    }

    private boolean isDeprecated() {
        return (flags & 0x10) != 0;
    }

    /**
     * Get whether this node is toggleable.
     * @return {@code True} if the item is toggleable, {@code false} otherwise.
     */
    public final boolean isToggleable() {
        return (flags & 4) != 0;
    }

    /**
     * Get whether this node is expandable.
     * @return {@code True} if this node can be expanded, {@code false} otherwise.
     */
    public final boolean isExpandable() {
        return (flags & 0x20) != 0;
    }

    /**
     * Get whether this node is locked.
     * @return {@code True} if this node is locked, {@code false} otherwise.
     */
    public final boolean isLocked() {
        return (flags & 0x80) != 0;
    }

    /**
     * Get this node's label. Either it's set via the {@link #name} member, or, if not set, it gets derived from the key.
     * @return The label.
     */
    public final String getLabel() {
        return name.isEmpty() ? (key == null ? "" : TextUtil.keyToLabel(key)) : name;
    }

    /**
     * Get this node's effective order. A non-negative order is absolute, a negative order is relative
     * to the parent's effective order.
     * @return The effective order, or {@link Integer#MAX_VALUE} if it is unset.
     */
    public final int getEffectiveOrder() {
        // Integer.MAX_VALUE marks an unset order, so it is not taken as absolute.
        if (order >= 0 && order != Integer.MAX_VALUE) {
            return order;
        }
        if (parent != null) {
            int parentOrder = parent.getEffectiveOrder();
            // a negative order is relative to the parent's order
            if (order < 0) {
                // For example, a parent order of 100 and an order of -5 give 95. An unset parent
                // order gives MAX_VALUE - 5, not MAX_VALUE.
                return parentOrder + order;
            }
        }
        // unset
        return Integer.MAX_VALUE;
    }

        /**
         * Provides the category of this node, inherited from the nearest ancestor that has one set.
         * @return The inherited category, or {@code -1} if there is no such category.
         */
    public final int getCategory() {
        Node result = this;
        // A category of 0 counts as unset and defers to the parent; a node with no set category up
        // to the root gives -1.
        while (result.category == 0) {
            if (result.parent == null) {
                return -1;
            }
            result = result.parent;
        }
        return result.category;
    }

    /** True if this node or one of its ancestors is hidden or not selectable. */
    public final boolean hasHiddenOrUnselectableAncestor() {
        Node current = this;
        // Returns true as soon as a node in the chain is hidden or not selectable, and false when
        // the root is reached without one.
        while(!current.isHidden() && current.isSelectable()) {
            if (current.parent == null) {
                return false;
            }
            current = current.parent;
        }
        return true;
    }

    /** True if this node or one of its ancestors is hidden. */
    public final boolean hasHiddenAncestor() {
        Node current = this;
        while (!current.isHidden()) {
            if (current.parent == null) {
                return false;
            }
            current = current.parent;
        }
        return true;
    }

    /** True if this node or one of its ancestors is deprecated. */
    public final boolean hasDeprecatedAncestor() {
        Node current = this;
        while (!current.isDeprecated()) {
            if (current.parent == null) {
                return false;
            }
            current = current.parent;
        }
        return true;
    }

    public final <T extends Node> T setDeprecated() {
        // Bit 16 matches the check in isDeprecated.
        flags = BitUtil.setBit(flags, 16, true);
        return (T)this;
    }

    public final <T extends Node> T setAdvanced() {
        // Bit 64 is set here but no shown getter reads it.
        flags = BitUtil.setBit(flags, 64, true);
        return (T)this;
    }

    public final <T extends Node> T resetFlags() {
        // Unlike clearFlags, this also clears checkable.
        setCheckable(false);
        setNotExpandable();
        setNotSelectable();
        return (T)this;
    }

    public final <T extends Node> T clearFlags() {
        setNotExpandable();
        setNotSelectable();
        return (T)this;
    }
    public final <T extends Node> T setNotSelectable() {
        flags = BitUtil.setBit(flags, 1, false);
        return (T)this;
    }
    public final <T extends Node> T setNotExpandable() {
        flags = BitUtil.setBit(flags, 32, false);
        return (T)this;
    }

    public final <T extends Node> T setCheckable(boolean set) {
        flags = BitUtil.setBit(flags, 2, set);
        return (T)this;
    }

    public final <T extends Node> T setToggleable() {
        flags = BitUtil.setBit(flags, 4, true);
        return (T)this;
    }

    public final <T extends Node> T setLocked() {
        flags = BitUtil.setBit(flags, 128, true);
        return (T)this;
    }

    public final <T extends Node> T setHidden() {
        flags = BitUtil.setBit(flags, 8, true);
        return (T)this;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final Node getConfig() {
        return this;
    }

    public final void readFrom(JsonNode source) {
        // Each field keeps its current value when its JSON entry is absent, so defaults survive
        // partial input.
        key = source.getString("k", key);
        name = source.getString("n", name);
        category = source.getInt("cat", category);
        replaces = source.getString("replaces", replaces);
        // "fl" replaces the whole flag word, including the default bits.
        flags = source.getInt("fl", flags);
        order = source.getInt("order", order);
        valueType = source.getInt("vt", valueType);
        accessType = source.getInt("at", accessType);
        String refName;
        if ((refName = source.getString("modelRef", (String)null)) != null) {
            modelRef = new ModelRef();
            modelRef.name = refName;
            int[] refIds;
            if ((refIds = source.getIntArray("modelIds", (int[])null)) != null) {
                // Without "modelIds" the reference keeps its empty id array.
                modelRef.modelIds = refIds;
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Node)) {
            return false;
        } else {
            return isSameAs((Node) obj);
        }
    }

    private boolean isSameAs(Node other) {
        // Parent, accessType and modelRef are not compared, so nodes in different places can be
        // equal.
        return Objects.equals(key, other.key)
            && category == other.category
            && flags == other.flags
            && order == other.order
            && valueType == other.valueType
            && Objects.equals(name, other.name)
            && Objects.equals(replaces, other.replaces);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as isSameAs, keeping hashCode consistent with equals.
        return Objects.hash(key, name, category, replaces, flags, order, valueType);
    }
}
