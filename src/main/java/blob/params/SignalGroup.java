package blob.params;

import blob.datamodel.DataModelNode;
import blob.datamodel.ContainerNode;

/**
 * One "sink" group node with a child per signal source, each holding its source and optionally its
 * group.
 */
public class SignalGroup extends DataModelNode {

    protected final blob.signal.SignalSource[] groups;

    public final String name;

    public SignalGroup(String name, blob.signal.SignalSource[] group) {
        this.groups = group;
        this.name = name;
        var data = new ContainerNode();

        for (int i = 0, n = group.length; i < n; i++) {
            var src = group[i];
            var groupNode = new DataModelNode();
            groupNode.bindTypedChild(ParamKeys.SourceKeys.source, src.getSource()).clearFlags();

            var mode = src.getGroup();
            // Sources without a group get only the source child.
            if (mode != null) {
                var child = groupNode.bindTypedChild(ParamKeys.SourceKeys.group, mode);
                child.name = "Signal groups";
                child.clearFlags().size = 30;
            }
            data.addChild(groupNode, false);
        }

        data.getConfig().key = "sink";
        addChild(data, false);
    }

    public final blob.signal.SignalSource[] getGroups() {
        return groups;
    }

    /**
     * Throws if constructed with an empty array.
     */
    public final blob.signal.SignalSource getFirstGroup() {
        return groups[0];
    }
}
