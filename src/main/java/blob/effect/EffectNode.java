package blob.effect;

import blob.datamodel.ParentNode;

/**
 * A node that may stand in an effect view's tree.
 */
public interface EffectNode extends ParentNode {
}
