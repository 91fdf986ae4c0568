package blob.binding;

import blob.property.Property;

/**
 * A switch standing for one bit of an integer mask: it is on while the mask holds the bit, and
 * switching it sets or clears the bit.
 */
public class BitBinding extends Property<Boolean> {
	private final Property<Integer> mask;
	private final int bit;

	public BitBinding(Property<Integer> mask, int bit) {
		// bit may hold several bits; the switch is on if any of them is set, and a null mask reads
		// as 0.
		super(mask.get() != null && (mask.get() & bit) != 0);
		this.mask = mask;
		this.bit = bit;
		mask.addListener((v, source) -> super.set(v != null && (v & bit) != 0, source));
	}

	@Override
	public void set(Boolean on, Object source) {
		int value = mask.get() == null ? 0 : mask.get();
		// Writes to the mask only; this switch follows through the listener.
		mask.set(on ? value | bit : value & ~bit, source);
	}
}
