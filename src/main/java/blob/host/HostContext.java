package blob.host;

import blob.json.JsonNode;
import blob.state.DeviceState;

/**
 * What a device driver works with: the user's connection settings, and the device state its
 * session writes into once the mixer model has given one.
 */
public final class HostContext {
	public final JsonNode settings;
	/**
	 * Volatile; null until the session writes the state the mixer model gave.
	 */
	public volatile DeviceState state;

	public HostContext(JsonNode settings) {
		this.settings = settings;
	}
}
