package blob.web;

/**
 * A request failure that is answered with statusCode() and the message as error body.
 */
public class HttpException extends RuntimeException {
    private final int statusCode;

    public HttpException(String message) {
        // Without a status the failure is answered as 400, Bad Request.
        this(message, 400);
    }

    public HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int statusCode() {
        return statusCode;
    }
}
