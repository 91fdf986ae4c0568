package blob.stages;

import blob.channel.ChannelChain;
import blob.meta.Descriptor;
import blob.processing.Processor;

/**
 * The sends of a channel to its destinations.
 */
public final class RoutingStage<C extends ChannelChain> extends Processor<C> {

	/**
	 * Generic in its chain, unlike the other stages, so a subtype of ChannelChain keeps its type.
	 */
	public RoutingStage(C chain) {
		super(chain);
	}

	/**
	 * The label of a routing parameter.
	 */
	public static final class Caption implements Descriptor {
		private final String label;

		public Caption(String label) {
			this.label = label;
		}

		@Override
		public String getLabel() {
			return label;
		}
	}
}
