package blob.views;

import blob.context.Context;
import blob.data.ChannelData;
import blob.datamodel.DataModelNode;

/**
 * The "info" view of a channel: its name and its index.
 */
public class ChannelInfoNode extends DataModelNode {

	public ChannelInfoNode(ChannelData data, Context<?> context) {
		super("info");
		// Unlike ChannelDataNode, this needs data.channel to be set; a null channel throws here.
		bindChild("name", data.channel.settings.name);
		// The index is wrapped in a new property built from its current value.
		bindChild("index", new blob.property.Property<>(data.channel.info.index));
	}
}
