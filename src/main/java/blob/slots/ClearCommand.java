package blob.slots;

/** A command that clears a slot; without one set, the slot is -1. */
public final class ClearCommand {
	/**
	 * Starts at -1 so a command with no slot set is told apart from slot 0.
	 */
	public int slot = -1;
}
