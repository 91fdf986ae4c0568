package blob.fxcore;

import blob.datamodel.ContainerNode;
import blob.datamodel.DataModelNode;
import blob.effect.EffectView;
import blob.property.Property;
import blob.roles.NodeRoles;

/**
 * A view whose controls are the module's parameters, each under its key.
 */
public abstract class ParamBlock<T extends EffectModule> extends EffectView<T> {
    private final DataModelNode content = new DataModelNode();

    /**
     * @param columns the columns the controls are laid out in
     */
    protected ParamBlock(T effect, int columns) {
        super(effect);
        // The content node is added once under the content role, so every control added later
        // shows up under it.
        addNode(content, NodeRoles.CONTENT);
    }

    protected final void add(String key, Property<?> control) {
        content.bindChild(key, control);
    }

    /**
     * Groups go into the same content node as single controls, with dispatch passed on to
     * addChild.
     */
    protected final void addGroup(ContainerNode group, boolean dispatch) {
        content.addChild(group, dispatch);
    }
}
