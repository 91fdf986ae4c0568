package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The sidechain of a channel's dynamics.
 */
public final class SidechainStage extends Processor<ChannelChain> {

	public SidechainStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
