package blob.io;

import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonNode;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

/** Reading JSON files, including those written by older versions. */
public final class JsonFiles {
	private JsonFiles() {
	}

	/**
	 * Parses the file; a file with the old extension is first brought to the current format by
	 * the migrator.
	 */
	public static JsonNode read(File file, String oldExtension, Consumer<JsonNode> migrator) throws IOException {
		JsonNode json = new Json().parse(file);
		// Decided by the name alone; the migrator changes the parsed tree in place.
		if (file.getName().endsWith(oldExtension))
			migrator.accept(json);
		return json;
	}

	/** Renames the key in the object and in every object inside it. */
	public static void renameKey(JsonNode node, String from, String to) {
		Map<String, JsonArray> values = node.getValues();
		JsonArray value = values.remove(from);
		// A value already under the new key is replaced.
		if (value != null)
			values.put(to, value);
		// Objects inside arrays are searched too, at any depth, including the value just renamed.
		for (JsonArray a : values.values())
			for (Object o : a.values)
				if (o instanceof JsonNode)
					renameKey((JsonNode) o, from, to);
	}
}
