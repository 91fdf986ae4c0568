package blob.effect;

import blob.datamodel.DataModelNode;
import blob.datamodel.PropertyKey;

/**
 * The controls of one effect type of a module: build() fills the view's node tree from the
 * module's parameters.
 */
public abstract class EffectView<T> {
    protected final T effect;
    /** The controls, each under its role. */
    public final DataModelNode root = new DataModelNode();

    protected EffectView(T effect) {
        this.effect = effect;
    }

    public abstract void build();

    /**
     * Adds the node under the key of the role it plays in the view.
     */
    protected final void addNode(DataModelNode node, PropertyKey<?> role) {
        // The node's key becomes the role's name, so the view's children are found by role.
        node.getConfig().key = role.name;
        root.addChild(node, false);
    }

    public abstract String getName();

    public abstract EffectCategory getCategory();

    /**
     * A view is not full width unless it overrides this.
     */
    public boolean isFullWidth() {
        return false;
    }

    /**
     * Applies a value to the view's control paramId; a view that takes none ignores it.
     */
    public void apply(int paramId, Object value) {
    }
}
