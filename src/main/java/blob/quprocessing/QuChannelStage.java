package blob.quprocessing;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The Qu channel's own settings stage.
 */
public final class QuChannelStage extends Processor<ChannelChain> {

	/**
	 * Holds no state of its own beyond the chain it is given.
	 */
	public QuChannelStage(ChannelChain chain) {
		super(chain);
	}
}
