package blob.slots;

/** A command about the item in one slot. */
public class SlotCommand {
	/**
	 * Defaults to 0, unlike ClearCommand, so an unset command and slot 0 look alike.
	 */
	public int slot;
}
