package blob.screen;

import blob.app.MsApp;
import blob.commands.CommandArg;
import blob.host.Host;
import blob.json.JsonNode;
import blob.menu.MenuItem;
import blob.services.Services;

/**
 * A page of the main view, shown by the {@link Host} one at a time; the host keeps the ones below
 * it and their state, which it writes into the view state at exit.
 */
public abstract class Screen {
	public final Host host;
	protected final MsApp app;
	protected final Services services;
	/** The window the screen shows in: its keys. */
	protected final Host menu;
	public final int screenId;
	/** How the screen asks to be shown: the connection settings ask for 1, which nothing reads yet. */
	protected int mode;

	protected Screen(Host host, int id) {
		this.host = host;
		// The menu is the host itself.
		this.menu = host;
		this.app = host.app;
		this.services = host.services;
		this.screenId = id;
	}

	/**
	 * Both state hooks do nothing by default. A screen with state to keep overrides them.
	 */
	public void restoreState(JsonNode store) {
	}

	public void saveState(JsonNode store) {
	}

	public abstract void activate();

	public abstract void deactivate();

	/** @return whether the screen took the back press; else the host closes it. */
	public boolean onBackPressed() {
		return false;
	}

	public void addToolbarItems(MenuItem root) {
	}

	/**
	 * Each input hook returns false by default, meaning the input was not taken.
	 */
	public boolean handleCommand(int menuItem, CommandArg arg) {
		return false;
	}

	public boolean onKeyPress(int keyCode) {
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		return false;
	}

	public boolean keyDown(int keyCode, boolean shift, boolean ctrl) {
		return false;
	}
}
