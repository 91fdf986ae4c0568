package blob.channelstages;

import blob.channel.ChannelChain;
import blob.processing.Processor;

/**
 * The compressor of a channel.
 */
public final class CompressorStage extends Processor<ChannelChain> {

	public CompressorStage(ChannelChain chain) {
		// The stage keeps the chain it belongs to and adds no state of its own.
		super(chain);
	}
}
