package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The gate of a channel.
 */
public final class GateStage extends Processor<ChannelChain> {

	public GateStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
