/*
 * Holds a JSON object as a map from key to JsonArray. The scalar, string and object put methods
 * each wrap their value in a new one-element JsonArray, and the typed getters read element 0 of
 * the stored array back through JsonArray.get, falling back to a default when the key is absent.
 * Nested objects can be reached one level at a time or along a dot-separated path, remove methods
 * read a value before dropping its key, and iteration and equality work over the key-to-array
 * entries.
 */
package blob.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * The object class that contains {@link JsonArray}s
 */
public class JsonNode implements Iterable<Map.Entry<String, JsonArray>> {
	/**
	 * A HashMap backs the node, so insertion order is not kept, and a second put under the same
	 * key replaces the first array.
	 */
	final Map<String, JsonArray> values = new HashMap<String, JsonArray>();
	/**
	 * @return a copied instance ot this instance
	 */
	public JsonNode copy() {
		JsonNode jobj = new JsonNode();
		// putAll copies only the map entries, so the copy holds the same JsonArray instances as
		// this node and changing one of those arrays shows in both.
		jobj.putAll(this);
		return jobj;
	}
	/**
	 * @return the amount of contained jsonarrays
	 */
	public int size() {
		return values.size();
	}
	public Map<String, JsonArray> getValues() {
		// The live map is returned, so changes made through it alter this node.
		return values;
	}
	
	public JsonNode putAll(JsonNode jobj) {
		values.putAll(jobj.getValues());
		return this;
	}
	public JsonNode put(String key, float value) {
		values.put(key, new JsonArray().add(value));
		return this;
	}
	public JsonNode put(String key, long value) {
		values.put(key, new JsonArray().add(value));
		return this;
	}
	public JsonNode put(String key, int value) {
		values.put(key, new JsonArray().add(value));
		return this;
	}
	public JsonNode put(String key, boolean value) {
		values.put(key, new JsonArray().add(value));
		return this;
	}
	public JsonNode putString(String key, String value) {
		JsonArray ja = new JsonArray();
		ja.add(value);
		values.put(key, ja);
		return this;
	}
	public JsonNode put(String key, JsonArray value) {
		values.put(key, value);
		return this;
	}
	public JsonNode putObject(String key, JsonNode obj) {
		JsonArray ja = new JsonArray();
		ja.add(obj);
		values.put(key, ja);
		return this;
	}
	public JsonNode putIntArray(String key, int[] array) {
		JsonArray ja = new JsonArray();
		for(int i : array)
			ja.add(i);
		values.put(key, ja);
		return this;
	}
	public JsonNode putStringArray(String key, String[] array) {
		JsonArray ja = new JsonArray();
		for(String i : array)
			ja.add(i);
		values.put(key, ja);
		return this;
	}
	public float getFloat(String key, float defaultValue) {
		return this.getOr(key, defaultValue, Float.class);
	}
	public long getLong(String key, long defaultValue) {
		return this.getOr(key, defaultValue, Long.class);
	}
	public int getInt(String key, int defaultValue) {
		return this.getOr(key, defaultValue, Integer.class);
	}
	public boolean getBoolean(String key, boolean defaultValue) {
		return this.getOr(key, defaultValue, Boolean.class);
	}
	public String getString(String key, String defaultValue) {
		return this.getOr(key, defaultValue, String.class);
	}
	public JsonArray getValue(String key) {
		return values.get(key);
	}
	public JsonNode getObject(String key) {
		final JsonArray ja = values.get(key);
		if(ja == null)
			return null;
		return ja.getObject(0);
	}
	public JsonNode getObjectPath(String key, JsonNode def) {
		// split takes a regular expression, hence the escaped dot; for "a.b" the loop calls
		// getObject("a") on this node and getObject("b") on that result, returning def as soon as
		// either step gives null.
		final String[] path = key.split("\\.");
		JsonNode res = this;
		for(String s : path) {
			res = res.getObject(s);
			if(res == null)
				return def;
		}
		return res;
	}
	public JsonNode getObjectOrNew(String key) {
		JsonNode obj = getObject(key);
		// The new node is not stored under key, so anything put into it is lost unless the caller
		// puts it back.
		if(obj == null)
			return new JsonNode();
		else
			return obj;
	}
	public int[] getIntArray(String key, int[] def) {
		final JsonArray ja = getValue(key);
		if(ja == null)
			return def;
		return ja.getIntArray();
	}
	public String[] getStringArray(String key, String[] def) {
		final JsonArray ja = getValue(key);
		if(ja == null)
			return def;
		return ja.getStringArray();
	}
	public JsonNode[] getObjectArray(String key, JsonNode[] def) {
		final JsonArray ja = getValue(key);
		if(ja == null)
			return def;
		return ja.getObjectArray();
	}
	public int removeInt(String key, int def) {
		// The value is read before removal, and the key is removed even when it was absent and def
		// came back.
		int value = getInt(key, def);
		values.remove(key);
		return value;
	}
	public boolean removeBoolean(String key, boolean def) {
		boolean value = getBoolean(key, def);
		values.remove(key);
		return value;
	}
	public String removeString(String key, String def) {
		String value = getString(key, def);
		values.remove(key);
		return value;
	}
	public <T> T remove(String key, T def, Class<T> clazz) {
		T value = getOr(key, def, clazz);
		values.remove(key);
		return value;
	}
	/**
	 * Gets a JsonArray by a type defined by a class
	 * @param <T> the type
	 * @param key the key
	 * @param def the value to return if the key can not be found
	 * @param clazz the class of the type
	 * @returns the value or def if not found
	 */
	private <T> T getOr(String key, T def, Class<T> clazz) {
		final JsonArray ja = getValue(key);
		// An absent key gives def; otherwise element 0 of the array decides the result, with def
		// passed on to JsonArray.get.
		if(ja == null)
			return def;
		return ja.get(0, def, clazz);
	}
	@Override
	public Iterator<Map.Entry<String, JsonArray>> iterator() {
		return values.entrySet().iterator();
	}
	@Override
	public void forEach(Consumer<? super Map.Entry<String, JsonArray>> action) {
		values.entrySet().forEach(action);
	}
	@Override
	public Spliterator<Map.Entry<String, JsonArray>> spliterator() {
		return values.entrySet().spliterator();
	}
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof JsonNode))
			return false;
		JsonNode jobj = (JsonNode)obj;
		// Two passes are needed: the first checks that every key here exists there with an equal
		// array, the second that the other node has no key missing here, so {a:1} and {a:1,b:2}
		// compare unequal.
		for(Map.Entry<String, JsonArray> ja : values.entrySet()) {
			final JsonArray ja2 = jobj.getValue(ja.getKey());
			if(ja2 == null)
				return false;
			if(!ja.getValue().equals(ja2))
				return false;
		}
		for(String key : jobj.values.keySet())
			if(values.get(key) == null)
				return false;
		return true;
	}
}
