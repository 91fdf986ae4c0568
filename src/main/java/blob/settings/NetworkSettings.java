package blob.settings;

import blob.accounts.AccessSettings;
import blob.annotation.Exposed;
import blob.options.Options;

/**
 * The app's network choices.
 */
public class NetworkSettings {
	/**
	 * Name of the interface used as primary instead of the one found; null to use the found one.
	 */
	@Exposed
	public String primaryInterface;

	/** How the app connects to mixers */
	public Options connectionOptions = new Options();

	/** Whether the web API runs, and on which port; web access switches it on at 8080 until another is set */
	@Exposed
	public boolean webApiEnabled;
	@Exposed
	public int webApiPort = 8080;
	/**
	 * A new AccessSettings for each instance, so it is never null at first.
	 */
	@Exposed
	public AccessSettings webApiSettings = new AccessSettings();

	/** Whether the socket API runs, and on which port */
	@Exposed
	public boolean socketApiEnabled;
	/**
	 * Defaults to 0, unlike webApiPort, which starts at 8080.
	 */
	@Exposed
	public int socketApiPort;
}
