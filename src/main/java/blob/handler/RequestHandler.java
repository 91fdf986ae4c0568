package blob.handler;

import blob.http.Request;
import blob.http.Response;

/**
 * Contract for anything that turns a request into a response.
 */
public interface RequestHandler {

	/**
	 * Handles a given request with some form of action, and
	 * generates a response
	 */
	Response handle(final Request request);

}
