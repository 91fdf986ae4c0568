package blob.message;

/**
 * A console's answer to a request; request is the one it answers.
 */
public final class Reply {
    /**
     * Null until set.
     */
    public Request request;

    /**
     * A request as sent; limiter names what it asked for (a sync category).
     */
    public static final class Request {
        public String limiter;
    }
}
