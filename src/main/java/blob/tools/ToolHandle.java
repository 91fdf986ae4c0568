package blob.tools;

import blob.layout2.Layout;

/** A tool opened by a {@link ToolLauncher}: the layout it was built into. */
public final class ToolHandle {
	/**
	 * The same layout that ToolLauncher added to the layout manager.
	 */
	public final Layout layout;

	public ToolHandle(Layout layout) {
		this.layout = layout;
	}
}
