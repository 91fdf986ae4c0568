/*
 * A parametric EQ that is also an EffectNode, so PeqBlock can attach it directly as a child of its
 * view tree.
 */
package blob.geq;

import blob.effect.EffectNode;
import blob.peq.EqResponse;
import blob.peq.ParametricEq;

public final class GeqControl extends ParametricEq implements EffectNode {
    public GeqControl(final EqResponse owner) {
        super(owner);
    }
}
