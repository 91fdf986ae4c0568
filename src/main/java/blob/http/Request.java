/*
 * Common view of an HTTP or WebSocket request for filters, routing and argument decoding; both
 * default factories return a new empty Response with status 200.
 */
package blob.http;

import blob.routing.PathPredicate;

import java.util.Map;

public interface Request {
    String getMethod();

    String getUrl();

    String getPath();

    Map<String, String> getAttributes();

    PathPredicate getRoute();

    default Response newResponse() {
        return new Response();
    }

    default Response newBlankResponse() {
        return new Response();
    }

    void setAttribute(String name, String value);

    Object resolveArgument(Class<?> type);
}
