package blob.channelstages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The high-pass filter of a channel.
 */
public final class HighPassStage extends Processor<ChannelChain> {

	public HighPassStage(ChannelChain chain) {
		// The stage keeps the chain it belongs to and adds no state of its own.
		super(chain);
	}
}
