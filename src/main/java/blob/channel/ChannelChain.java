package blob.channel;

import blob.chain.ProcessorChain;
import blob.labels.LabelSet;
import blob.mixer.Mixer;
import blob.processing.Processor;
import blob.processing.ProcessorBankBase;
import blob.processing.ProcessorSlot;
import blob.property.Property;
import blob.routing.ChannelRange;

/**
 * The processing chain of one channel of a processor bank: its stages, built by createProcessor
 * in the run order slots() gives, and size parameter places.
 */
public abstract class ChannelChain extends ProcessorChain {

	public ChannelChain(ProcessorBankBase<?> bank, int index, int channel, int size, Mixer<?> mixer, LabelSet labels,
			Property<?> globalSettings, ChannelRange channelRange, ChannelRange settingsRange) {
		// Only sizes the parameter array. Its entries stay null.
		parameters = new Property<?>[size];
		// slots() runs from this constructor before subclass fields are set, so slots() and
		// createProcessor must not depend on them.
		ProcessorSlot[] slots = slots();
		processors = new Processor<?>[slots.length];
		for (int i = 0; i < slots.length; i++) {
			processors[i] = slots[i].processor;
		}
	}

	/** The address of part b of slot a. */
	public abstract int slotAddress(int a, int b);

	/** The stage with index i, or null when the chain has none there. */
	public abstract Processor<?> createProcessor(int i);

	public abstract ProcessorSlot[] slots();

	/** Slots with the stages of the given indexes, in that order. */
	protected final ProcessorSlot[] slotsFor(int[] order) {
		ProcessorSlot[] slots = new ProcessorSlot[order.length];
		for (int i = 0; i < order.length; i++) {
			// createProcessor may return null, so a slot may hold no stage.
			slots[i] = new ProcessorSlot(createProcessor(order[i]));
		}
		return slots;
	}
}
