package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The graphic EQ of a channel.
 */
public final class GeqStage extends Processor<ChannelChain> {

	public GeqStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
