package blob.processing;

/**
 * A place in a chain's run order and the stage in it.
 */
public final class ProcessorSlot {
	public final Processor<?> processor;

	/**
	 * The stage is fixed once the slot is made.
	 */
	public ProcessorSlot(Processor<?> processor) {
		this.processor = processor;
	}
}
