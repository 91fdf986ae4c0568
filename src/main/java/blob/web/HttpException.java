package blob.web;

/**
 * A request failure that is answered with statusCode() and the message as error body.
 */
public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }

    public int statusCode() {
        return 400;
    }
}
