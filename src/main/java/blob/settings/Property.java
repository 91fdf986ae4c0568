package blob.settings;

import blob.json.JsonException;
import blob.json.Serializer;
import blob.reflection.Instances;
import blob.function.Functions;

import java.io.IOException;

/**
 * Wraps one named setting whose text value is parsed into a fresh instance of valueType and handed
 * to the callback.
 */
public final class Property<T>
{
	public final String name;
	public final Class<T> valueType;

	public Functions.BiCallback<T, Object> callback;

	public Property(String name, Functions.BiCallback<T, Object> callback, Class<T> valueType)
	{
		this.name = name;
		this.callback = callback;
		this.valueType = valueType;
	}

	/**
	 * The second callback argument is always null here; a failed read propagates as IOException
	 * or JsonException before the callback runs.
	 */
	public final void parseAndSet(String value) throws IOException, JsonException
	{
		T instance = Instances.create(valueType);
		Serializer.populate(instance, value);
		callback.exec(instance, null);
	}
}
