package blob.codec;

import blob.http.Request;

/**
 * Decodes a request body into an instance of the given type.
 */
public interface BodyDecoder<T extends Request> {
	/**
	 * @param request request to read and parse body from
	 * @param type token type of object
	 */
	Object decode(final T request, final Class<?> type);
}
