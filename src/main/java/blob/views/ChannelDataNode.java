package blob.views;

import blob.context.Context;
import blob.data.ChannelData;
import blob.datamodel.DataModelNode;
import blob.datamodel.ModelNode;

/**
 * The "data" view of a channel or entry: its values.
 */
public class ChannelDataNode extends ModelNode<DataModelNode> {

	public ChannelDataNode(ChannelData data, Context<?> context) {
		super(data.node);
		getConfig().key = "data";
		populate();
	}
}
