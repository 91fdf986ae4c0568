/*
 * Builds an object of the requested type from a WebSocket request's body. It creates an instance
 * through the type's public no-argument constructor, then fills it from the request's
 * already-parsed JSON body.
 */
package blob.codec;

import blob.http.HttpRequest;
import blob.http.WebSocketRequest;
import blob.json.JsonException;
import blob.json.Serializer;

import java.lang.reflect.InvocationTargetException;

public final class PayloadDecoder implements BodyDecoder<WebSocketRequest> {
	public static Object decodeInto(final WebSocketRequest request, final Class<?> type) {
		final Object instance;

		try {
			instance = type.getConstructor().newInstance();
		} catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
			// Both failure paths wrap the cause with the request path, so the failing route can be
			// traced.
			throw new RuntimeException("At path: " + request.request.path, e);
		}

		try {
			return Serializer.populate(instance, request.request.body, true);
		} catch (JsonException e) {
			throw new RuntimeException("At path: " + request.request.path, e);
		}
	}

	@Override
	public final Object decode(final WebSocketRequest request, final Class type) {
		return decodeInto(request, type);
	}
}
