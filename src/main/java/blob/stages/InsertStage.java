package blob.stages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The insert point of a channel.
 */
public final class InsertStage extends Processor<ChannelChain> {

	public InsertStage(ChannelChain chain) {
		// Only the chain is passed on; the stage adds no state.
		super(chain);
	}
}
