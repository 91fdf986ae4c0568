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

	/**
	 * Gives the handler of this module for a preset.
	 */
	public interface Handlers {
		ModuleHandler get(ScopedPreset preset);
	}
}
