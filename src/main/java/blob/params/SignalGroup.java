/*
 * Wraps a named array of signal sources as a data-model node with one "sink" container. For each
 * source, in order, the constructor adds a child that binds its source value and, when present,
 * its group value.
 */
package blob.params;

import blob.datamodel.DataModelNode;
import blob.datamodel.ContainerNode;

public class SignalGroup extends DataModelNode {

    protected final blob.signal.SignalSource[] sources;

    public final String name;

    public SignalGroup(String name, blob.signal.SignalSource[] sources) {
        this.sources = sources;
        this.name = name;
        var data = new ContainerNode();

        for (int i = 0, n = sources.length; i < n; i++) {
            var src = sources[i];
            var groupNode = new DataModelNode();
            groupNode.bindTypedChild(ParamKeys.SourceKeys.source, src.getSource()).clearFlags();

            var group = src.getGroup();
            if (group != null) {
                var child = groupNode.bindTypedChild(ParamKeys.SourceKeys.group, group);
                child.name = "Signal groups";
                // Flags are cleared before the size of 30 is set; a source with a null group gets
                // only its source binding.
                child.clearFlags().size = 30;
            }
            data.addChild(groupNode, false);
        }

        data.getConfig().key = "sink";
        addChild(data, false);
    }

    public final blob.signal.SignalSource[] getSources() {
        return sources;
    }

    public final blob.signal.SignalSource getFirstSource() {
        // Throws ArrayIndexOutOfBoundsException when the group was built with an empty sources
        // array.
        return sources[0];
    }
}
