/*
 * Fills an existing object's fields, and optionally its public setters, from a parsed JSON node
 * using reflection. populate collects the fields, points one reused accessor at each in turn and
 * hands it to applyField, which picks the JSON key, handles Inject and required members and
 * converts the found array through convertValue. convertValue builds Java arrays, Lists and Maps
 * and recurses into populate for nested objects through convertObject, while scalar values go
 * through TypeUtils.convert.
 */
package blob.json;

import blob.annotation.Exposed;
import blob.annotation.Inject;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Serializer {
public static <T> T populate(T obj, String json) throws IOException, JsonException {
	// The deserialize flag is false here, so only members annotated with Exposed are filled.
	return populate(obj, new Json().parse(json), false);
}
/**
 * Fills the members of obj from jobj. When deserialize is set, public fields and
 * applicable public methods are used even if they carry no annotation.
 */
public static <T> T populate(T obj, JsonNode jobj, boolean deserialize) throws JsonException {
	Class<?> clazz = obj.getClass();
	List<Field> fields = Encoder.collectFields(new ArrayList<Field>(), clazz);
	// The single accessor is retargeted by setField before each applyField call, so it only
	// describes the current field during that call.
	final TypeUtils.FieldAccessor fieldAccessor = new TypeUtils.FieldAccessor();
	for(Field f : fields) {
		// Without the flag every field goes on and applyField drops those lacking Exposed. With
		// it, public fields are considered, annotated or not, and non-public ones carrying Exposed.
		boolean considered = !deserialize || Modifier.isPublic(f.getModifiers()) || f.isAnnotationPresent(Exposed.class);
		if(!considered)
			continue;
		fieldAccessor.setField(f);
		try {
			applyField(jobj, obj, fieldAccessor, deserialize);
		} catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
			throw new JsonException(e);
		}
	}
	if(deserialize) {
		final TypeUtils.MethodAccessor methodAccessor = new TypeUtils.MethodAccessor();
		// getMethods returns public methods only, inherited ones included, and the applicable flag
		// narrows them to one-argument instance setters.
		for(Method m : clazz.getMethods()) {
			methodAccessor.setMethod(m);
			if(!methodAccessor.applicable)
				continue;
			try {
				applyField(jobj, obj, methodAccessor, true);
			} catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
				throw new JsonException(e);
			}
		}
	}
	return obj;
}
private static void applyField(JsonNode jobj, Object obj, TypeUtils.Accessor accessor, boolean deserialize) throws JsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
	Exposed info = accessor.getExposed();
	if(!deserialize && info == null)
		return;
	String name = accessor.getKey();
	Inject inject = accessor.getAnnotation(Inject.class);
	if(inject != null) {
		// the whole node is handed to the member
		accessor.set(obj, jobj);
		return;
	}
	JsonArray ja = jobj.getValue(name);
	if(ja == null) {
		if(info != null && info.required())
			throw new JsonException(new StringBuilder("Required value ").append(name).append(" not found").toString());
		return;
	}
	// The current value is passed down so an existing List, Map or nested object is refilled in
	// place; for a setter get yields null and fresh containers are built.
	Object currentValue = accessor.get(obj);
	Class<?> fieldType = accessor.getType();
	try {
		Object assignedObj = convertValue(ja, currentValue, fieldType, accessor, deserialize);
		// Assigning null to a primitive member would fail, so the member keeps its value instead.
		if(fieldType.isPrimitive() && assignedObj == null)
			return;
		// The same reference means a List or Map was cleared and refilled in place, so no set is
		// needed; this also lets final container fields be filled without reaching the final-field
		// check in set.
		if(currentValue == assignedObj)
			return;
		accessor.set(obj, assignedObj);
	} catch(IllegalArgumentException iae) {
		throw new JsonException("Could not assign value '"+name+"' to field '"+accessor.getName()+"': "+iae.getMessage());
	}
}
private static Object convertValue(JsonArray ja, Object obj, Class<?> fieldType, TypeUtils.Accessor accessor, boolean deserialize) throws JsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
	List<Object> values = ja.values;
	int size = values.size();
	// Because && binds tighter than ||, this reads as (not an array and empty) or null; both give
	// null.
	if(!ja.isArray() && size == 0 || ja.isNull())
		return null;
	if(fieldType.isArray()) {
		final Class<?> inner = fieldType.getComponentType();
		final Object arr = Array.newInstance(inner, size);
		for(int i = 0; i < size; i++) {
			Object item, element = values.get(i);
			if(element instanceof JsonNode) {
				// Object elements need a no-argument constructor on the component type and are
				// filled by populate with the same deserialize flag.
				item = inner.newInstance();
				populate(item, (JsonNode)element, deserialize);
				Array.set(arr, i, item);
			} else {
				if(inner.isPrimitive() || inner.isEnum())
					item = TypeUtils.convert(element, inner);
				else
					item = element;
				// Array.set throws IllegalArgumentException on a type mismatch, which applyField
				// turns into a JsonException naming the key and member.
				Array.set(arr, i, item);
			}
		}
		return arr;
	} else if(List.class.isAssignableFrom(fieldType)) {
		// accessor is null only for map values, so a list or map nested inside a map is rejected.
		if(accessor == null)
			throw new JsonException("Nested generics are not allowed");
		List<Object> arr = (List<Object>)obj;
		// An existing list is cleared and reused: a field holding [1, 2] read against JSON [3]
		// becomes [3] in the same list object.
		if(obj == null)
			arr = new ArrayList<>();
		else
			arr.clear();
		final Class<?>[] genericTypes = accessor.getTypeArguments();
		if(genericTypes.length == 0)
			throw new JsonException("Could not determin type of list");
		final Class<?> valueType = genericTypes[0];
		// Elements get no existing object, so each nested object element is built fresh through
		// convertObject.
		for(int i = 0; i < size; i++)
			arr.add(convertObject(null, valueType, values.get(i), deserialize));
		return arr;
	} else if(Map.class.isAssignableFrom(fieldType)) {
		if(accessor == null)
			throw new JsonException("Nested generics are not allowed");
		Map<String, Object> smap = (Map<String, Object>)obj;
		if(obj == null)
			smap = new HashMap<>();
		else
			smap.clear();
		final Class<?>[] genericTypes = accessor.getTypeArguments();
		if(genericTypes.length < 2)
			throw new JsonException("Could not determin type of map");
		if(genericTypes[0] != String.class)
			throw new JsonException("Key of map must be string");
		final Class<?> valueType = genericTypes[1];
		// Map entries come from the first value, which must be an object node; an empty array has
		// none.
		if(size > 0)
		for(Map.Entry<String, JsonArray> e : ((JsonNode) values.get(0)).getValues().entrySet()) {
			// Values are converted with a null accessor, so a List or Map value type is rejected
			// by the checks above.
			Object v = convertValue(e.getValue(), null, valueType, null, deserialize);
			smap.put(e.getKey(), v);
		}
		return smap;
	} else if(size == 0)
		return null;
	else if(JsonNode.class.isAssignableFrom(fieldType))
		return ja.values.get(0);
	else
		return convertObject(obj, fieldType, ja.values.get(0), deserialize);
}
private static Object convertObject(Object obj, Class<?> fieldType, Object value, boolean deserialize) throws JsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
	if(value instanceof JsonNode) {
		if(fieldType == JsonNode.class)
			return value;
		if(obj == null) {
			if(fieldType == Object.class)
				return null;
			// getConstructors lists public constructors only, so the type needs a public one
			// without parameters.
			for(Constructor<?> constructor : fieldType.getConstructors()) {
				if(constructor.getParameterTypes().length == 0) {
					obj = constructor.newInstance();
					break;
				}
			}
			if(obj == null)
				throw new InstantiationException("No 0 parameter constructor available for type "+fieldType);
		}
		populate(obj, (JsonNode)value, deserialize);
		return obj;
	} else
		return TypeUtils.convert(value, fieldType);
}
}
