/*
 * Gathers every model of every series of every registered manufacturer into one list, shows each
 * as series name plus model name in a choice popup, and passes the chosen console with a new
 * Credentials to the callback.
 */
package blob.connect;

import blob.account.Credentials;
import blob.app.AppContext;
import blob.console.Console;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.consoles.ConsoleRegistry;
import blob.consoles.Manufacturer;
import blob.popup.ChoicePopup;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick a console model, for settings that need one while no console is connected. */
public final class ConsolePicker
{
	public interface Callback
	{
		void onPicked(Console console, Credentials credentials);
	}

	private final AppContext app;

	private final Callback callback;

	public ConsolePicker(AppContext app, Callback callback)
	{
		this.app = app;
		this.callback = callback;
	}

	public void show()
	{
		final List<Console> consoles = new ArrayList<>();
		for (Manufacturer m : ConsoleRegistry.getInstance().manufacturers)
			for (ConsoleDefinition d : m.series)
				for (ConsoleModel model : d.getModels())
					consoles.add(new Console(d.getName(), model));
		// The labels come from the same list in the same order, so the index the popup reports
		// picks the matching console.
		new ChoicePopup(app, "Console", consoles.stream().map(c -> c.getName() + " " + c.model.name).toArray(),
			i -> callback.onPicked(consoles.get(i), new Credentials())).buildMenu();
	}
}
