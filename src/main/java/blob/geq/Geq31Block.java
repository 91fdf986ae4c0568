/*
 * A graphic EQ view that builds one band-set node per channel from the module's paramGroups, named
 * A, B and so on. Each node is tied to its group's enable flag and band values. The channel count
 * comes from the constructor: 1 for 31 GEQ, 2 for Flex 15.
 */
package blob.geq;

import blob.datamodel.DataModelNode;
import blob.datamodel.TypedNode;
import blob.effect.EffectCategory;
import blob.effect.EffectNode;
import blob.effect.EffectView;
import blob.fx.FxModule;
import blob.geqview.GeqView;
import blob.param.ToggleBinding;
import blob.roles.NodeRoles;

public class Geq31Block extends EffectView<FxModule> {
    private final GeqView.Bands[] bandParams;

    public Geq31Block(final FxModule effect, final int channels) {
        super(effect);
        // The array length fixes the channel count. build therefore needs effect.paramGroups to
        // hold at least that many entries, or it fails with an ArrayIndexOutOfBoundsException.
        bandParams = new GeqView.Bands[channels];
    }

    @Override
    public final void build() {
        final DataModelNode result = new TypedNode<>(EffectNode.class);
        for (int channel = 0; channel < bandParams.length; channel++) {
            FxModule.ParamGroup group = effect.paramGroups[channel];
            GeqView.Bands params = new GeqView.Bands();
            // 'A' + channel gives the node name. For example, channel 1 yields "B".
            params.getConfig().name = String.valueOf((char) ('A' + channel));
            // The same enabled property is bound as the ENABLE child through a ToggleBinding and
            // is also handed directly to the node.
            params.bindTypedChild(NodeRoles.ENABLE, new ToggleBinding(group.enabled));
            params.setEnabled(group.enabled);
            params.setValues(group.values);
            bandParams[channel] = params;
            result.addChild(params, false);
        }
        addNode(result, NodeRoles.CONTENT);
    }

    @Override
    public String getName() {
        return "31 GEQ";
    }

    @Override
    public final EffectCategory getCategory() {
        return EffectCategory.EQ;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
