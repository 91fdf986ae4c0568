package blob.binding;

import blob.json.JsonNode;

/** A switch bound to a boolean entry of a JSON object: each change is written there. */
public class BooleanBinding {
	public final String key;
	public final JsonNode values;

	public BooleanBinding(String key, JsonNode values) {
		this.key = key;
		this.values = values;
	}

	/**
	 * Read from the JSON every time, so changes made there show at once.
	 */
	public boolean get() {
		// A missing entry reads as false.
		return values.getBoolean(key, false);
	}

	public void onValueChanged(Boolean newValue, Object uiCtx) {
		values.put(key, newValue.booleanValue());
	}
}
