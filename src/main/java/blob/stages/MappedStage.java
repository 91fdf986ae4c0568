package blob.stages;

import blob.channel.ChannelChain;
import blob.mapping.ValueTransform;
import blob.processing.Processor;

/**
 * A stage whose values sit at other parameter places of the chain, as its mapping gives.
 */
public abstract class MappedStage extends Processor<ChannelChain> {
	/**
	 * Fixed at construction; every index and transform lookup goes through it.
	 */
	protected final Mapping mapping;

	protected MappedStage(ChannelChain chain, Mapping mapping) {
		super(chain);
		this.mapping = mapping;
	}

	/**
	 * Between a stage's value a (part b) and the chain's parameter places, with the transforms
	 * applied on the way in and out (null for none).
	 */
	public interface Mapping {
		int sourceIndex(int a, int b);

		int targetIndex(int a, int b);

		/**
		 * A null transform leaves values unchanged on the way in.
		 */
		ValueTransform inputTransform();

		/**
		 * A null transform leaves values unchanged on the way out.
		 */
		ValueTransform outputTransform();
	}
}
