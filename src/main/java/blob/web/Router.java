package blob.web;

import blob.websocket.IncomingMessage;
import blob.websocket.WsClient;

/**
 * Dispatches the messages of websocket clients to the routes.
 */
public interface Router {
    void handle(WsClient client, IncomingMessage message);

    /**
     * Drops the given client from this router.
     */
    void remove(WsClient client);
}
