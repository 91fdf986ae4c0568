/*
 * Supplies the reflection helpers Serializer uses to read and assign members. convert coerces the
 * boxed values found in a JsonArray, such as Float, Long, Integer and Boolean, into a requested
 * target class, and getTypeArguments turns a member's generic type into concrete classes for List
 * and Map element types. The Accessor interface lets a field and a setter be read, written and
 * named alike, with FieldAccessor and MethodAccessor as its implementations.
 */
package blob.json;

import blob.annotation.Exposed;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeUtils {
/**
 * Attempts to "cast" a value to a each value, this method does no strict
 * checks and may throw class cast exceptions
 * @param value the value to convert
 * @param clazz the class of the value to convert the value into
 * @return the converted value
 */
public static Object convert(Object value, Class<?> clazz) {
	if(clazz.isEnum()) {
		if(value == null)
			return null;
		// Enum constants are looked up by the value's string form; an unknown name throws
		// IllegalArgumentException.
		return Enum.valueOf((Class<Enum>)clazz, value.toString());
	} else if(value instanceof Float) {
		if(clazz == Float.class || clazz == float.class)
			return value;
		// Narrowing casts truncate toward zero, so 2.9f becomes 2, and byte wraps: 300f goes to
		// int 300 and then to byte 44.
		if(clazz == Integer.class || clazz == int.class)
			return (int)(float)((Float)value);
		if(clazz == Long.class || clazz == long.class)
			return (long)(float)((Float)value);
		if(clazz == byte.class || clazz == Byte.class)
			return (byte)(float)((Float)value);
	} else if(value instanceof Long) {
		// Integers also reach this branch after being widened in the Integer case below, so
		// Integer 5 asked for as float gives 5.0f.
		if(clazz == Long.class || clazz == long.class)
			return value;
		if(clazz == int.class || clazz == Integer.class)
			return (int)(long)((Long)value);
		if(clazz == float.class || clazz == Float.class)
			return (float)(long)((Long)value);
		if(clazz == byte.class || clazz == Byte.class)
			return (byte)(long)((Long)value);
		if(clazz == String.class)
			return String.valueOf(((Long)value).longValue());
	} else if(value instanceof Integer && clazz != Integer.class && clazz != Object.class)
		return convert((long)(int)(Integer)value, clazz);
	else if(value instanceof Boolean)
		if(clazz == Boolean.class || clazz == boolean.class)
			return value;
		else {}
	else if(value == null)
		return null;
	// Values no branch returned fall through here: any Number becomes double on request, so Long 7
	// gives 7.0, while a Boolean aimed at another class reaches cast and throws
	// ClassCastException.
	if(value instanceof Number && (clazz == double.class || clazz == Double.class))
		return ((Number)value).doubleValue();
	// cast only checks the type, and a primitive class has no instances, so a value reaching here
	// with a primitive target throws ClassCastException.
	return clazz.cast(value);
}
static Class<?>[] getTypeArguments(Type t) {
	// The loop climbs the superclass chain until it meets a parameterized type: a field typed
	// List<String> gives [String], a class extending ArrayList<Foo> gives [Foo], and a nested
	// argument gives its raw type, so List<List<Foo>> gives [List].
	do {
		if (t instanceof ParameterizedType) {
			Type[] gt = ((ParameterizedType) t).getActualTypeArguments();
			Class<?>[] c = new Class<?>[gt.length];
			for (int i = 0; i < c.length; i++)
				if (gt[i] instanceof Class<?>)
					c[i] = (Class<?>) gt[i];
				else if (gt[i] instanceof ParameterizedType)
					c[i] = (Class<?>) ((ParameterizedType) gt[i]).getRawType();
				else if (gt[i] instanceof TypeVariable)
					c[i] = (Class<?>) ((TypeVariable<?>) gt[i]).getBounds()[0];
			return c;
		}
		if (!(t instanceof Class<?>))
			return new Class<?>[0];
		Class<?> c = (Class<?>) t;
		t = c.getGenericSuperclass();
		// the root of the hierarchy is returned as its own type
		if (t == null)
			return new Class<?>[] {c};
	} while (true);
}
public static class FieldAccessor implements Accessor {
	Field field;
	public void setField(Field  field) {
		this.field = field;
	}
	@Override
	public final Class<?>[] getTypeArguments() {
		return TypeUtils.getTypeArguments(field.getGenericType());
	}
	@Override
	public final Object get(Object obj) throws IllegalAccessException {
		field.setAccessible(true);
		return field.get(obj);
	}
	@Override
	public final <T extends Annotation> T getAnnotation(Class<T> annotation) {
		return field.getAnnotation(annotation);
	}
	@Override
	public final void set(Object obj, Object value) throws IllegalAccessException {
		field.setAccessible(true);
		// IllegalAccessError is an Error, not an IllegalAccessException, so the exception catches
		// in Serializer do not wrap it.
		if (Modifier.isFinal(field.getModifiers()))
			throw new IllegalAccessError("Field is final");
		field.set(obj, value);
	}
	@Override
	public final String getName() {
		return field.getName();
	}
	@Override
	public final Class<?> getType() {
		return field.getType();
	}
}
public interface Accessor {
	Class<?>[] getTypeArguments();
	Object get(Object obj) throws IllegalAccessException;
	<T extends Annotation> T getAnnotation(Class<T> annotation);
	void set(Object obj, Object value) throws IllegalAccessException;
	String getName();
	Class<?> getType();
	default Exposed getExposed() {
		return getAnnotation(Exposed.class);
	}
	/**
	 * @return the Exposed name, or else the member's own name
	 */
	default String getKey() {
		final Exposed e = getExposed();
		return e != null && !e.name().isEmpty() ? e.name() : getName();
	}
}
public static class MethodAccessor implements Accessor {
	Method method;
	/** Set for a public instance setter: a set... method taking one value. */
	public boolean applicable;
	public void setMethod(Method method) {
		this.method = method;
		// The pattern needs at least one character after set, so a method named just set is
		// excluded.
		applicable = !Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1 && method.getName().matches("set.+");
	}
	@Override
	public final Class<?>[] getTypeArguments() {
		return TypeUtils.getTypeArguments(method.getParameterCount() == 1 ? method.getGenericParameterTypes()[0] : method.getGenericReturnType());
	}
	/**
	 * A setter has no value to read and gives null.
	 */
	@Override
	public Object get(Object obj) throws IllegalAccessException {
		if(method.getParameterCount() != 0)
			return null;
		method.setAccessible(true);
		try {
			return method.invoke(obj);
		} catch (InvocationTargetException e) {
			// A failure inside the invoked method is rewrapped keeping only its message, which
			// Serializer then turns into a JsonException.
			throw new IllegalAccessException(e.getMessage());
		}
	}
	@Override
	public final <T extends Annotation> T getAnnotation(Class<T> annotation) {
		return method.getAnnotation(annotation);
	}
	@Override
	public final void set(Object obj, Object value) throws IllegalAccessException {
		method.setAccessible(true);
		try {
			method.invoke(obj, value);
		} catch (InvocationTargetException e) {
			// As in get, the invoked setter's own exception survives only as the message of an
			// IllegalAccessException.
			throw new IllegalAccessException(e.getMessage());
		}
	}
	@Override
	public final String getName() {
		return method.getName();
	}
	/**
	 * Without an Exposed name, the property name: getFoo, isFoo and setFoo give foo.
	 */
	@Override
	public String getKey() {
		final Exposed e = getExposed();
		if(e != null && !e.name().isEmpty())
			return e.name();
		final String n = method.getName().replaceFirst("^(get|set|is)", "");
		// For setMaxSize the prefix strip gives MaxSize, and lower-casing its first character
		// gives maxSize.
		return Character.toLowerCase(n.charAt(0)) + n.substring(1);
	}
	/**
	 * The value's type: a setter's parameter type, or a getter's return type
	 */
	@Override
	public Class<?> getType() {
		return method.getParameterCount() == 1 ? method.getParameterTypes()[0] : method.getReturnType();
	}
}
}
