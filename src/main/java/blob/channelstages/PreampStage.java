package blob.channelstages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The preamp (gain, trim, phantom power) of a channel.
 */
public final class PreampStage extends Processor<ChannelChain> {

	public PreampStage(ChannelChain chain) {
		// The stage keeps the chain it belongs to and adds no state of its own.
		super(chain);
	}
}
