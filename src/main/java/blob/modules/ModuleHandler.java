package blob.modules;

import blob.adapter.Adapter;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.meta.ValidationException;
import blob.presets.PresetException;

/**
 * Handles one module of a preset: reads its part of the preset config, then restores it into
 * or applies it to a target.
 */
public interface ModuleHandler {
	/**
	 * load comes first; restore and apply then work on the config it read.
	 */
	void load(JsonNode config) throws ValidationException;

	void restore(Adapter target) throws PresetException, JsonException;

	void apply(Adapter target);
}
