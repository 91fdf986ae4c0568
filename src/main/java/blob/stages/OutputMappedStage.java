package blob.stages;

import blob.channel.ChannelChain;

/**
 * A stage mapped to the chain's output parameters.
 */
public final class OutputMappedStage extends MappedStage {

	public OutputMappedStage(ChannelChain chain, Mapping mapping) {
		// The mapping goes on unchanged; only the type says output.
		super(chain, mapping);
	}
}
