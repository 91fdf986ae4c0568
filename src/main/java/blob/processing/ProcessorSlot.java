package blob.processing;

/**
 * A place in a chain's run order and the stage in it.
 */
public final class ProcessorSlot {
	public final int index;
	public final Processor<?> processor;

	public ProcessorSlot(int index, Processor<?> processor) {
		this.index = index;
		this.processor = processor;
	}
}
