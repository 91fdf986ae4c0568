/*
 * A PEQ view that lists the module's GeqControls as children named A, B and so on, and forwards
 * each applied value to the control with the matching index.
 */
package blob.geq;

import blob.datamodel.DataModelNode;
import blob.datamodel.TypedNode;
import blob.effect.EffectCategory;
import blob.effect.EffectNode;
import blob.effect.EffectView;
import blob.fx.FxModule;
import blob.roles.NodeRoles;

public final class PeqBlock extends EffectView<FxModule> {

    public PeqBlock(final FxModule effect) {
        super(effect);
    }

    @Override
    public final void build() {
        final DataModelNode result = new TypedNode<>(EffectNode.class);
        for (int i = 0; i < effect.geqControls.length; i++) {
            final GeqControl source = effect.geqControls[i];
            // The control objects belong to the module, so the name set here stays on them after
            // the view is discarded.
            source.getConfig().name = String.valueOf((char) ('A' + i));
            result.addChild(source, false);
        }
        addNode(result, NodeRoles.CONTENT);
    }

    @Override
    public final String getName() {
        return "PEQ";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.EQ;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final void apply(final int paramId, final Object value) {
        // paramId is used directly as the array index, so 0 goes to control A and 1 to B. Any
        // other id throws ArrayIndexOutOfBoundsException.
        this.effect.geqControls[paramId].apply(value);
    }
}
