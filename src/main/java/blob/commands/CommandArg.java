package blob.commands;

import blob.widget.Widget;

/** What a toolbar command comes with: the button it was chosen on. */
public final class CommandArg {
	/**
	 * Kept by reference as passed; nothing checks it for null.
	 */
	public final Widget source;

	public CommandArg(Widget source) {
		this.source = source;
	}
}
