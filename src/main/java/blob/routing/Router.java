/*
 * Looks up the route for an HTTP request or a WebSocket request.
 */
package blob.routing;

import blob.access.AccessRule;
import blob.http.HttpRequest;
import blob.http.WebSocketRequest;

public interface Router {
    AccessRule resolveHttp(HttpRequest request);

    PathPredicate resolveWs(WebSocketRequest request);
}
