/*
 * Notified with the WsClient when a client connection opens or closes.
 */
package blob.websocket;

public interface ClientObserver {

	void onOpen(WsClient wsClient);

	void onClose(WsClient wsClient);
}
