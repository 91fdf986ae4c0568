package blob.binding;

import blob.processing.Processor;
import blob.property.Property;

/**
 * A slot bound to a processing chain (id) of a processor bank (target): the chain's first two
 * stages and parameters.
 */
public final class SlotBinding extends Binding {
	/**
	 * All four stay null until set after construction.
	 */
	public Processor<?> firstProcessor;
	public Processor<?> secondProcessor;
	public Property<?> firstParameter;
	public Property<?> secondParameter;

	public SlotBinding(int id, Object target) {
		super(id, target);
	}
}
