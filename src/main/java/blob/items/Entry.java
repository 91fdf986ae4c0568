package blob.items;

import blob.json.JsonNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A setting of a layout item that "Paste and increment" counts up: the channel of the value it shows. */
public final class Entry {
	public final Value value;

	public Entry(JsonNode values, String key) {
		value = new Value(values, key);
	}

	public static final class Value {
		private static final Pattern NUMBER = Pattern.compile("\\d+");
		private final JsonNode values;
		private final String key;

		Value(JsonNode values, String key) {
			this.values = values;
			this.key = key;
		}

		/** The first number of the path goes up by one: "ch.3.mix.lvl" becomes "ch.4.mix.lvl". */
		public void increment() {
			final String path = values.getString(key, "");
			final Matcher m = NUMBER.matcher(path);
			// Only the first run of digits changes, and no digits leave the path as is: "ch.09"
			// gives "ch.10"; a run past a long throws.
			if (m.find())
				values.putString(key, path.substring(0, m.start()) + (Long.parseLong(m.group()) + 1) + path.substring(m.end()));
		}
	}
}
