package blob.tools;

import blob.layout2.Layout;
import blob.layout2.LayoutFactory;
import blob.layout2.LayoutManager;

/** Opens a built-in tool: builds its layout and adds it to the layouts. */
public final class ToolLauncher {
	private final LayoutManager owner;

	public ToolLauncher(LayoutManager owner) {
		this.owner = owner;
	}

	/** Null when there is no tool with that type id. */
	public ToolHandle open(int tid) {
		// Each open uses a fresh factory over the same manager.
		Layout layout = new LayoutFactory(owner).createLayout(tid);
		// For an unknown type id, nothing is added to the manager.
		if (layout == null)
			return null;
		// Added before the handle is returned.
		owner.addLayout(layout);
		return new ToolHandle(layout);
	}
}
