package blob.settings;

import blob.annotation.Exposed;

/**
 * The app's network choices.
 */
public class NetworkSettings {
	/**
	 * Name of the interface used as primary instead of the one found; null to use the found one.
	 */
	@Exposed
	public String primaryInterface;
}
