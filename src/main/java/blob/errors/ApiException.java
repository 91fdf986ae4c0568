package blob.errors;

import blob.web.HttpException;

/**
 * A request the API refuses, answered with status 400.
 */
public class ApiException extends HttpException {
    /**
     * Only the message is set; it is passed to HttpException unchanged.
     */
    public ApiException(String message) {
        super(message);
    }
}
