/*
 * An HttpException that reports status code 404, with the given message.
 */
package blob.notfound;

import blob.web.HttpException;

public final class NotFoundException extends HttpException {
	public NotFoundException(final String message) {
		super(message);
	}

	@Override
	public final int statusCode() {
		return 404;
	}
}
