/*
 * Shows the layout named by layoutId for use rather than editing. activate removes earlier stack
 * entries for the same layout, builds a LayoutView and grabs keys through the window, and
 * deactivate releases them and disposes the view. Toolbar items and commands go to a
 * LayoutController created on each activation. Leaving by back goes through leave, which asks for
 * the exit password when the layout has one.
 */
package blob.layoutscreens;

import blob.commands.CommandArg;
import blob.dialog.Dialog;
import blob.host.Host;
import blob.json.JsonNode;
import blob.layoutcontrol.LayoutController;
import blob.layout2.Layout;
import blob.layoutview.LayoutView;
import blob.menu.MenuItem;
import blob.asw.MessageBus;
import blob.screen.Screen;
import blob.ui.DialogStyle;

/**
 * The layout screen that shows UI layouts in "Presentation" mode
 */
public final class LayoutScreen extends Screen
{
	private LayoutView view;
	public String layoutId;
	private Layout layout;
	private LayoutController layoutController;
	public Screen pendingScreen;

	public LayoutScreen(Host host)
	{
		super(host, 30);
	}

	@Override
	public final void restoreState(JsonNode store)
	{
		super.restoreState(store);
		layoutId = store.getString("lId", layoutId);
	}

	@Override
	public final boolean onBackPressed()
	{
		// When leave shows the password prompt the back press is consumed; otherwise the base
		// screen handles it.
		return leave(host::close) || super.onBackPressed();
	}

	/** Whether the layout has an exit password: then it is asked for, and what leaves the screen runs once it is right. */
	public final boolean leave(Runnable exit)
	{
		if (layout != null && layout.config.hasPassword()) {
			Dialog d = host.ui.platform.createInputDialog(host, "Password required", "", null, "Ok");
			d.setStyle(DialogStyle.PASSWORD);
			d.setCallback(password ->
			{
				// A wrong password is reported and exit does not run, so the screen stays open.
				if (layout.config.checkPassword(password)) {
					exit.run();
					return true;
				}
				MessageBus.report(host, "Wrong password", 0);
				return true;
			});
			d.buildMenu();
			return true;
		}
		return false;
	}

	@Override
	public final void activate()
	{
		if (layoutId == null) {
			host.close();
			return;
		}

		// Remove earlier stack entries of this screen for the same layout
		removeEarlierEntries();

		host.setTitle("Custom Layout");
		layoutController = services.layoutFactory.create(host);
		if (view == null) {
			layout = app.layoutManager.findLayout(layoutId);
			if (layout == null) {
				MessageBus.report(host, "Layout not found", 0);
				host.close();
				return;
			}
			host.setSubtitle(layout.config.name);
			view = new LayoutView(host, layout);
			// pendingScreen is handed to the new view once and then cleared.
			view.parent = pendingScreen;
			pendingScreen = null;
		}
		host.show(view);
		// Matched by the release in deactivate.
		menu.window().keys().grab(1, new int[0]);
	}

	private void removeEarlierEntries()
	{
		// Matches entries of this screen type whose saved "lId" equals layoutId, which activate
		// has already checked for null.
		host.screens().removeWhere(i -> i.type == screenId && layoutId.equals(i.state.getString("lId", "")));
	}

	@Override
	public final void addToolbarItems(MenuItem outRoot)
	{
		if (view == null) {
			return;
		}

		// Controller menu items appear only when the layout config enables showMixerMenu.
		if (layout.config.showMixerMenu) {
			layoutController.addMenuItems(outRoot);
		}
	}

	@Override
	public final boolean handleCommand(int menuItem, CommandArg arg)
	{
		return layoutController.handleCommand(menuItem, arg);
	}

	@Override
	public final void deactivate()
	{
		menu.window().keys().release(1, new int[0]);

		if (view != null) {
			view.dispose();
			view = null;
		}
	}

	@Override
	public final void saveState(JsonNode store)
	{
		super.saveState(store);
		store.putString("lId", layoutId);
	}
}
