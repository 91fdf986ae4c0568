package blob.views;

import blob.context.Context;
import blob.data.ChannelData;
import blob.datamodel.DataModelNode;
import blob.datamodel.ModelNode;

/**
 * The "data" view of a channel or entry: its values, and the controls added to a channel, which
 * show here as they come and go.
 */
public class ChannelDataNode extends ModelNode<DataModelNode> {

	public ChannelDataNode(ChannelData data, Context<?> context) {
		super(data.node);
		getConfig().key = "data";
		// The values are populated before the controllers child is added.
		populate();
		// With no channel the node holds only the populated values, without controls.
		if (data.channel != null)
			addChild(data.channel.controllers, false);
	}
}
