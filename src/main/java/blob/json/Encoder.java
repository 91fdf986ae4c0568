package blob.json;

import blob.annotation.Exposed;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Turns objects into JSON, the reverse of {@link Serializer#populate}: members carrying Exposed
 * are written; with all set, public fields and public getters are written even without it.
 * Null values are left out. Doubles are stored as floats, enums and chars as their text.
 */
public final class Encoder {
/**
 * Adds the instance fields of clazz and its superclasses to fields.
 */
public static List<Field> collectFields(List<Field> fields, Class<?> clazz) {
	// Subclass fields come first, then each superclass in turn. Object's fields are never taken.
	for(Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
		for(Field f : c.getDeclaredFields())
			if(!Modifier.isStatic(f.getModifiers()))
				fields.add(f);
	return fields;
}
/**
 * An array or a collection is written as a JSON array, anything else as an object.
 */
public static String toJson(Object obj, boolean all) throws JsonException {
	// Arrays and collections skip encode, which would read their fields instead of their elements.
	if(!obj.getClass().isArray() && !(obj instanceof Collection))
		return new Json().serialize(encode(obj, all));
	final Json json = new Json();
	final java.io.StringWriter out = new java.io.StringWriter();
	try {
		// entry marks the array as finished, so it is written in brackets even with one element.
		json.parser.write(entry(obj, all), out, json);
	} catch (java.io.IOException e) {
		throw new JsonException(e);
	}
	return out.toString();
}
public static JsonNode encode(Object obj, boolean all) throws JsonException {
	final JsonNode node = new JsonNode();
	final TypeUtils.FieldAccessor fa = new TypeUtils.FieldAccessor();
	for(Field f : collectFields(new ArrayList<Field>(), obj.getClass())) {
		// With all set, only public fields count and Exposed is ignored. Without it, only Exposed
		// fields count, whatever their access.
		if(all ? !Modifier.isPublic(f.getModifiers()) : f.getAnnotation(Exposed.class) == null)
			continue;
		fa.setField(f);
		put(node, fa, obj, all);
	}
	if(all) {
		final TypeUtils.MethodAccessor ma = new TypeUtils.MethodAccessor();
		// getMethods gives only public methods, inherited ones included. Object's getClass is
		// dropped by the declaring-class test.
		for(Method m : obj.getClass().getMethods()) {
			if(m.getParameterCount() != 0 || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class
					|| Modifier.isStatic(m.getModifiers()) || !m.getName().matches("(get|is).+"))
				continue;
			ma.setMethod(m);
			put(node, ma, obj, all);
		}
	}
	return node;
}
private static void put(JsonNode node, TypeUtils.Accessor a, Object obj, boolean all) throws JsonException {
	final Object v;
	try {
		v = a.get(obj);
	} catch (IllegalAccessException e) {
		throw new JsonException(e);
	}
	// Null values are left out, not written as JSON null.
	if(v != null)
		node.put(a.getKey(), entry(v, all));
}
/**
 * Arrays and collections become a JSON array, anything else a single value.
 */
private static JsonArray entry(Object v, boolean all) throws JsonException {
	final JsonArray ja = new JsonArray();
	if(v.getClass().isArray()) {
		for(int i = 0; i < Array.getLength(v); i++)
			ja.addValue(value(Array.get(v, i), all));
		ja.finish();
	} else if(v instanceof Collection) {
		for(Object o : (Collection<?>)v)
			ja.addValue(value(o, all));
		ja.finish();
	} else
		ja.addValue(value(v, all));
	return ja;
}
private static Object value(Object v, boolean all) throws JsonException {
	// Doubles lose precision here, for example 0.1 becomes the float nearest 0.1.
	if(v instanceof Double || v instanceof Float)
		return ((Number)v).floatValue();
	if(v == null || v instanceof Number || v instanceof Boolean || v instanceof String || v instanceof JsonNode)
		return v;
	if(v instanceof Enum || v instanceof Character)
		return v.toString();
	// A nested array or collection becomes an array inside the array.
	if(v.getClass().isArray() || v instanceof Collection)
		return entry(v, all);
	if(v instanceof Map) {
		final JsonNode node = new JsonNode();
		for(Map.Entry<?, ?> e : ((Map<?, ?>)v).entrySet())
			if(e.getValue() != null)
				node.put(String.valueOf(e.getKey()), entry(e.getValue(), all));
		return node;
	}
	// Any other object becomes a nested object, built from its members by the same rules.
	return encode(v, all);
}
}
