package blob.settings2;

import blob.commands.CommandArg;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.connection.ConnectionListener;
import blob.host.Host;
import blob.json.JsonNode;
import blob.menu.MenuItem;
import blob.model.AppModel;
import blob.screen.Screen;
import blob.ui.Platform;
import blob.widget.Widget;

import com.badlogic.gdx.Gdx;

/**
 * A settings panel shown as a screen of the main view: it builds its content when shown (create) and
 * drops it when left (destroy). What it keeps between showings goes into the screen's state (save,
 * load), its settings under "config"; its menu is the screen's toolbar. Shown while no mixer is there, as
 * when restored at start, it is built once one connects.
 */
public abstract class SettingsPanelBase extends Screen implements ConnectionListener
{
	/** The window the panel shows in. */
	protected final Host frame;
	protected AppModel model;
	protected JsonNode config = new JsonNode ();
	protected final Platform inputManager;
	private boolean created;

	protected SettingsPanelBase (Host host, int id)
	{
		super (host, id);
		frame = host;
		// Made at construction; model.mixer is null while no mixer is connected, which activate
		// checks.
		model = new AppModel (app);
		inputManager = host.ui.platform;
	}

	public void load (JsonNode in)
	{
		JsonNode c = in.getObject ("config");
		// Without a "config" object the current one, empty at first, is kept.
		if (c != null) config = c;
	}

	public void save (JsonNode out)
	{
		// Written as the object itself under "config", which load reads back.
		out.putObject ("config", config);
	}

	public void create () {}

	public void destroy () {}

	protected void refreshContent () {}

	/** Builds the content again. */
	protected final void recreate ()
	{
		// destroy first, so the old content is dropped before the new content is built.
		destroy ();
		create ();
	}

	public void fillMenu (MenuItem menu) {}

	public boolean onMenuItem (int id, Widget source)
	{
		return false;
	}

	@Override
	public final void restoreState (JsonNode in)
	{
		load (in);
	}

	@Override
	public final void saveState (JsonNode out)
	{
		save (out);
	}

	@Override
	public final void activate ()
	{
		// No mixer yet: wait for the first connect instead of building content without one.
		if (model.mixer == null)
		{
			app.getServices ().connection.addListener (this);
			return;
		}
		// Marks that create ran, so deactivate destroys only content that was built.
		created = true;
		create ();
	}

	@Override
	public final void onConnectionEvent (ConnectionEvent event, Object source)
	{
		// Only the first connect builds the panel; every other event is ignored.
		if (event.getType () != ConnectionEventType.FIRST_CONNECT) return;
		// Removed at once, so a later event cannot start a second build.
		app.getServices ().connection.removeListener (this);
		// Run on the render thread, where the model is made again and the content built.
		Gdx.app.postRunnable (() ->
		{
			// A new model, so it sees the mixer that has just connected.
			model = new AppModel (app);
			activate ();
		});
	}

	@Override
	public final void deactivate ()
	{
		// Also stops waiting for a connect if the panel is left before one comes.
		app.getServices ().connection.removeListener (this);
		if (created) destroy ();
		created = false;
	}

	@Override
	public final void addToolbarItems (MenuItem root)
	{
		fillMenu (root);
	}

	@Override
	public final boolean handleCommand (int id, CommandArg arg)
	{
		// The command argument is not passed on, and no source widget is given.
		return onMenuItem (id, null);
	}
}
