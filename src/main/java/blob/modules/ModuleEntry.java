package blob.modules;

import blob.presets.ScopedPreset;

/**
 * A module that presets can hold, selected by the scope bits in {@link #flags}.
 */
public class ModuleEntry {
	public String name;
	public int flags;
	/** Hidden modules are left out of scope descriptions. */
	public boolean hidden;
	public Handlers handlers;

	/** The name a scope toggle shows. */
	public String getLabel() {
		// The label is the name itself.
		return name;
	}

	/** The position of the module's lowest scope bit: 0x08 gives 3. */
	public int getBit() {
		// Flags of 0 give 32.
		return Integer.numberOfTrailingZeros(flags);
	}

	/**
	 * Gives the handler of this module for a preset.
	 */
	public interface Handlers {
		ModuleHandler get(ScopedPreset preset);
	}
}
