/*
 * Decodes an HTTP request body into an object of a given type. instantiate creates the instance
 * through its public no-argument constructor, reads and parses the request's input stream as JSON,
 * then populates the instance from the parsed node; decode only delegates to it.
 */
package blob.codec;

import blob.http.HttpRequest;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

public final class ReaderBodyDecoder implements BodyDecoder<HttpRequest> {
	/**
	 * A single parser, held in a static field, is shared by every decode call.
	 */
	private static final Json parser = new Json();

	private static Object instantiate(final HttpRequest request, final Class<?> type) {
		final Object instance;

		try {
			instance = type.getConstructor().newInstance();
		} catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		try {
			final BufferedReader reader;
			final JsonNode node;

			// No charset is given to InputStreamReader, so the platform default charset is used.
			reader = new BufferedReader(new InputStreamReader(request.getInputStream()));

			node = ReaderBodyDecoder.parser.parse(reader);

			return Serializer.populate(instance, node, true);
		} catch (IOException | JsonException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public final Object decode(final HttpRequest request, final Class type) {
		return instantiate(request, type);
	}
}
