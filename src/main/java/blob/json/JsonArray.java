package blob.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The values stored under one key of a {@link JsonNode}: a single value is a one-element array
 * that is not marked as an array. All values share one type: numbers (int, long and float mix),
 * booleans, strings, objects or arrays; null fits any of them.
 */
public class JsonArray {
	public final List<Object> values = new ArrayList<Object>();
	/** Number.class for any number, else the class of the first non-null value. */
	private Class<?> type;
	/** Set when the values were written as a JSON array, [...]. */
	private boolean array;
	public JsonArray add(int value) {
		return addValue(value);
	}
	public JsonArray add(long value) {
		return addValue(value);
	}
	public JsonArray add(float value) {
		return addValue(value);
	}
	public JsonArray add(boolean value) {
		return addValue(value);
	}
	public JsonArray add(String value) {
		return addValue(value);
	}
	public JsonArray add(JsonNode value) {
		return addValue(value);
	}
	public JsonArray add(JsonArray value) {
		return addValue(value);
	}
	JsonArray addValue(Object value) {
		if(value != null) {
			// All numbers share Number.class, so int, long and float mix. Subclasses of JsonNode
			// count as JsonNode.
			final Class<?> t = value instanceof Number ? Number.class : value instanceof JsonNode ? JsonNode.class : value.getClass();
			if(type == null)
				type = t;
			else if(type != t)
				throw new MixedTypeException("Cannot add " + t.getSimpleName() + " to an array of " + type.getSimpleName());
		}
		// A null is stored but leaves the type unset, so [null, 1] is accepted.
		values.add(value);
		return this;
	}
	/**
	 * Marks the values as a JSON array, so even one value is written in brackets.
	 */
	public void finish() {
		array = true;
	}
	public void clear() {
		// The array mark is kept, so a cleared marked array is still written as [].
		values.clear();
		type = null;
	}
	public int size() {
		return values.size();
	}
	public boolean isArray() {
		return array;
	}
	/**
	 * @return true for a single JSON null
	 */
	public boolean isNull() {
		return !array && values.size() == 1 && values.get(0) == null;
	}
	/**
	 * @return the value at i converted with {@link TypeUtils#convert}, or def when there is no
	 * value at i
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(int i, T def, Class<T> clazz) {
		// i must not be negative. Only an index past the end, or a null, gives def.
		if(i >= values.size() || values.get(i) == null)
			return def;
		return (T)TypeUtils.convert(values.get(i), clazz);
	}
	/**
	 * @return the object at i, or null when there is no object at i
	 */
	public JsonNode getObject(int i) {
		return i < values.size() && values.get(i) instanceof JsonNode ? (JsonNode)values.get(i) : null;
	}
	public int[] getIntArray() {
		final int[] res = new int[values.size()];
		for(int i = 0; i < res.length; i++)
			res[i] = (Integer)TypeUtils.convert(values.get(i), int.class);
		return res;
	}
	public String[] getStringArray() {
		final String[] res = new String[values.size()];
		for(int i = 0; i < res.length; i++)
			res[i] = (String)TypeUtils.convert(values.get(i), String.class);
		return res;
	}
	public JsonNode[] getObjectArray() {
		// A value that is not a JsonNode throws ArrayStoreException. Nulls pass.
		return values.toArray(new JsonNode[0]);
	}
	@Override
	public boolean equals(Object obj) {
		// Only the values are compared. The type and the array mark are not.
		return obj instanceof JsonArray && values.equals(((JsonArray)obj).values);
	}
}
