/*
 * Groups input trim, polarity invert and the HPF/LPF filters into one data-model node. Trim and
 * invert are bound under PolarityKeys with display names, and the filter array is wrapped in a
 * container child.
 */
package blob.params;

import blob.binding.Bind;
import blob.datamodel.DataModelNode;
import blob.datamodel.ContainerNode;

public class HpfFilter extends DataModelNode {

    @Bind(key = "pre.trim")
    public blob.property.Property<Float> trim;

    @Bind(key = "pre.inv")
    public blob.property.Property<Boolean> invert;

    public blob.peq.Filter[] filters = new blob.peq.Filter[0];

    public final void setTrim(blob.property.Property<Float> value) {
        this.trim = value;
        final var node = bindTypedChild(ParamKeys.PolarityKeys.trim, value);
        node.name = "Trim";
    }

    public final void setInvert(blob.property.Property<Boolean> value) {
        this.invert = value;
        final var node = bindTypedChild(ParamKeys.PolarityKeys.invert, value);
        node.name = "Invert";
    }

    /**
     * Each call adds a fresh "filter" group node, which replaces the one added before.
     */
    public final void setFilters(blob.peq.Filter[] list) {
        filters = list;
        var root = new ContainerNode();
        root.getConfig().key = "filter";
        root.getConfig().category = 4;
        root.getConfig().name = "Filter (HPF/LPF)";

        // Filters are added in array order; an empty array still adds an empty "filter" group with
        // category 4.
        for(var f : list) {
            root.addChild(f, false);
        }
        addChild(root, false);
    }
}
