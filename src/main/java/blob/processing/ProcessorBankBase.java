package blob.processing;

import blob.binding.SlotBinding;
import blob.chain.ProcessorChain;
import blob.effects.FxRack;
import blob.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of processing chains that share a global setting, with a buffer of the values of all
 * their channels (channelOffset gives a channel's place in it).
 */
public abstract class ProcessorBankBase<T extends ProcessorChain> {
	protected float[] buffer;
	protected Property<?> globalSettings;
	protected T[] processors;
	protected int channelCount;
	/** The FX racks the chains belong to, for the routing. */
	public final List<FxRack> racks = new ArrayList<>();

	/** A buffer for the first size values. */
	protected final float[] head(int size) {
		// Returns a new zeroed array on each call, separate from buffer.
		return new float[size];
	}

	protected final void setChannelCount(int count) {
		// Only the count is stored; buffer and processors keep their size.
		channelCount = count;
	}

	/** Binds a slot to the chain of the given model; compMode picks a variant where there are any. */
	public abstract SlotBinding createBinding(int model, int compMode);

	/**
	 * Where the channel's values start in buffer.
	 */
	public abstract int channelOffset(int channelIdx);
}
