package blob.processing;

import blob.chain.ProcessorChain;

/**
 * The stage that stands for the channel itself, with no processing of its own.
 */
public final class BasicProcessor extends Processor<ProcessorChain> {

	/**
	 * Adds nothing to Processor; the chain is all it holds.
	 */
	public BasicProcessor(ProcessorChain chain) {
		super(chain);
	}
}
