package blob.layoutcontrol;

import blob.commands.CommandArg;
import blob.host.Host;
import blob.menu.MenuItem;

/**
 * The mixer menu a presentation layout may show in its toolbar (LayoutConfig.showMixerMenu): the
 * layout editor for the shown layout.
 */
public final class LayoutController {
	private final Host host;

	public LayoutController(Host host) {
		this.host = host;
	}

	/**
	 * Adds no items, and handleCommand returns false for every command, so none is taken here.
	 */
	public void addMenuItems(MenuItem root) {
	}

	public boolean handleCommand(int menuItem, CommandArg arg) {
		return false;
	}
}
