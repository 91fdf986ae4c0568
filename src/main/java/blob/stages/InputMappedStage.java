package blob.stages;

import blob.channel.ChannelChain;

/**
 * A stage mapped from the chain's input parameters.
 */
public final class InputMappedStage extends MappedStage {

	public InputMappedStage(ChannelChain chain, Mapping mapping) {
		// The mapping goes on unchanged; only the type says input.
		super(chain, mapping);
	}
}
