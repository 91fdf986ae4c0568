package blob.data;

import blob.channel.Channel;
import blob.datamodel.DataModelNode;

/**
 * The values of a channel, or of an entry that stands for channels, as a node of the data tree;
 * channel is the mixer's channel, null for an entry.
 */
public class ChannelData {
	public final DataModelNode node;
	/**
	 * Readers must check for null before using it as a mixer channel.
	 */
	public final Channel channel;

	public ChannelData(DataModelNode node, Channel channel) {
		this.node = node;
		this.channel = channel;
	}
}
