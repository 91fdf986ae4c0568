package blob.views;

import blob.channel.ChannelEntry;
import blob.datamodel.DataModelNode;

/**
 * The key view of an entry: the channels it keys, as they were when the view was made.
 */
public class ChannelKeyNode extends DataModelNode {

	public ChannelKeyNode(ChannelEntry entry) {
		// Keys are read once here; nothing in this class rebinds members when they change.
		bindChild("members", new blob.property.Property<>(entry.keys()));
	}
}
