package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The delay of a channel.
 */
public final class DelayStage extends Processor<ChannelChain> {

	public DelayStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
