package blob.chain;

import blob.processing.Processor;
import blob.property.Property;

/**
 * The stages of a channel in the order they run, and the channel's parameters.
 */
public abstract class ProcessorChain {
	/**
	 * Stages in run order. ChannelChain fills both arrays in its constructor.
	 */
	public Processor<?>[] processors;
	public Property<?>[] parameters;
}
