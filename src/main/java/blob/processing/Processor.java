package blob.processing;

import blob.chain.ProcessorChain;

/**
 * One processing stage of a channel's chain.
 */
public abstract class Processor<C extends ProcessorChain> {
	protected final C chain;

	/**
	 * The chain is fixed for the life of the stage.
	 */
	protected Processor(C chain) {
		this.chain = chain;
	}
}
