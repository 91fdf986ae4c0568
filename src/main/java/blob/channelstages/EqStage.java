package blob.channelstages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The parametric EQ of a channel.
 */
public final class EqStage extends Processor<ChannelChain> {

	public EqStage(ChannelChain chain) {
		// The stage keeps the chain it belongs to and adds no state of its own.
		super(chain);
	}
}
