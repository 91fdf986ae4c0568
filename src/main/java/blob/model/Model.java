package blob.model;

import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;

/**
 * The model a console type makes of its mixer, or the settings of a layout: fields marked
 * exposed, written as JSON.
 */
public class Model {

	/** The exposed fields, as JSON. */
	public JsonNode toJson() {
		try {
			return Encoder.encode(this, false);
		} catch (JsonException e) {
			// JsonException is checked; wrapping it keeps toJson free of a throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** The state an editor of this model starts with; null when it has none. */
	public Object newSettings() {
		return null;
	}
}
