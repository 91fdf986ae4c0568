package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The pan of a channel.
 */
public final class PanStage extends Processor<ChannelChain> {

	public PanStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
