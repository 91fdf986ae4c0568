package blob.node;

import blob.datamodel.DataModelNode;

/**
 * An effect that a model host installs and removes: the data-model node form of
 * {@link blob.effect.EffectNode}.
 */
public abstract class EffectNode extends DataModelNode implements blob.effect.EffectNode {
    /** The state that runs this effect; null once the effect is removed. */
    private Object owner;

    /**
     * The only place owner is written; passing null marks the effect as removed.
     */
    public void setOwner(Object owner) {
        this.owner = owner;
    }
}
