package blob.stages;

import blob.channel.ChannelChain;

/**
 * A stage mapped to a pair of the chain's output parameters.
 */
public final class OutputMappedPairStage extends MappedStage {

	public OutputMappedPairStage(ChannelChain chain, Mapping mapping) {
		// The mapping goes on unchanged; only the type says pair.
		super(chain, mapping);
	}
}
