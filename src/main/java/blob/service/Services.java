package blob.service;

import blob.app.AppContext;
import blob.core.AppCore;
import blob.events.MessageBus;
import blob.settings.Settings;
import blob.storage.Storage;
import blob.storage.StorageProvider;

/**
 * The app's services as the pages of the window reach them from their context: the file storage, its
 * events (10 library files changed, 11 image added), the settings, and the app with its console
 * definitions.
 */
public final class Services
{
	/**
	 * Fields start in declaration order, so storage is set before events reads it.
	 */
	public final Storage storage = StorageProvider.get();

	/**
	 * The storage's own bus; event 10 on it is what ScopeStore follows.
	 */
	public final MessageBus events = storage.eventBus;

	public final Settings settings;

	public final AppCore app;

	/** The connected console, null when none is. */
	public final Connection connection;

	public Services(AppContext ac)
	{
		app = ac.environment.getApp();
		// The app must be an MsServices, or the cast fails.
		settings = new Settings(((blob.services.MsServices) app).app.layoutManager);
		final blob.mixer.Mixer<?> mixer = app.mixer;
		// No connection without a mixer or a factory. The console takes the factory's name and the
		// mixer's model name and id.
		connection = mixer == null || mixer.factory == null ? null
			: new Connection(new blob.console.Console(mixer.factory.getName(), new blob.consoles.ConsoleModel(mixer.getModelName(), mixer.modelId)));
	}

	/** The connected console and the credentials it was reached with. */
	public static final class Connection
	{
		public final blob.account.Credentials credentials = new blob.account.Credentials();

		private final blob.console.Console console;

		Connection(blob.console.Console console)
		{
			this.console = console;
		}

		public blob.console.Console getConsole()
		{
			return console;
		}
	}
}
