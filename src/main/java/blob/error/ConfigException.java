package blob.error;

import java.io.IOException;

/** A configuration file could not be read. */
public class ConfigException extends IOException {
	/**
	 * Being an IOException, it is caught by any catch of IOException; blob.errors.ConfigException
	 * is unchecked instead.
	 */
	public ConfigException(String message) {
		super(message);
	}
}
