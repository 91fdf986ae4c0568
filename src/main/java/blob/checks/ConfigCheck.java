package blob.checks;

import blob.json.JsonNode;

/**
 * Checks a config when it is read and when it is written; subclasses add the checks and set
 * {@link #failed} when one fails. The base class accepts every config.
 */
public class ConfigCheck {
	/**
	 * Stays false in this class. Subclasses set it when a check fails.
	 */
	public boolean failed;

	public void read(JsonNode config) {
	}

	public void write(JsonNode config) {
	}
}
