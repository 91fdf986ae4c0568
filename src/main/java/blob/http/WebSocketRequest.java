/*
 * Wraps one incoming WebSocket message as a Request, so the same filters and handlers can serve
 * it, and sends the handler's Response back over the client session. Routing goes through the
 * router field, which must be set before getRoute is called. Body arguments are decoded by
 * PayloadDecoder's static decodeInto. The object also acts as the write callback for its own
 * reply.
 */
package blob.http;

import blob.logging.Log;
import blob.body.Body;
import blob.codec.PayloadDecoder;
import blob.error.ErrorResponse;
import blob.websocket.WsClient;
import blob.json.JsonException;
import blob.websocket.IncomingMessage;
import blob.websocket.OutgoingMessage;
import blob.routing.PathPredicate;
import blob.routing.Router;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.websocket.api.WriteCallback;

public final class WebSocketRequest implements Request, WriteCallback {

    public PathPredicate route;
    public Router router;
    public WsClient session;
    public final IncomingMessage request;
    private final Map<String, String> attributes = new HashMap<>();
    private static final PayloadDecoder resolver = new PayloadDecoder();

    public WebSocketRequest(WsClient session, IncomingMessage request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public final String getMethod() {
        // Upper-cased, so for example "get" becomes "GET".
        return request.method.toUpperCase();
    }

    @Override
    public final String getUrl() {
        // A message has no URL, so callers of getUrl must accept null here.
        return null;
    }

    @Override
    public final String getPath() {
        return request.path;
    }

    @Override
    public final Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public final PathPredicate getRoute() {
        return router.resolveWs(this);
    }

    @Override
    public final void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public final Object resolveArgument(Class<?> type) {
        return PayloadDecoder.decodeInto(this, type);
    }

    /**
     * Only the body value travels back: the Response's status and headers are not copied into the
     * message. A response with no body sends nothing. An ErrorResponse body is sent as the
     * message's error text in place of a body.
     */
    public final void sendResponse(Response response) {
        Body body = response.body;
        if (body == null)
            return;
        Object value = body.getValue();
        OutgoingMessage message = new OutgoingMessage(request);
        if (value instanceof ErrorResponse)
            message.error = ((ErrorResponse) value).errorMsg;
        else
            message.body = value;
        try {
            session.sendResponse(message, this);
        } catch (JsonException e) {
            // An encoding failure goes to the same logging path as a failed asynchronous write.
            writeFailed(e);
        }
    }

    @Override
    public final void writeFailed(Throwable throwable) {
        Log.error("WsRequest", "Could not send reply: " + throwable.getMessage());
    }
}
