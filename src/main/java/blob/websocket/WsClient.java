/*
 * Handles one WebSocket connection for a Router. Text frames that start with "{" are parsed into
 * an IncomingMessage and passed to the router; other text is ignored. A parse or handling failure
 * prints the stack trace and sends back an error reply. Binary frames go to the optional listener,
 * and a close or error removes the client from the router.
 */
package blob.websocket;

import blob.json.Encoder;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.logging.Log;
import blob.web.Router;

import java.nio.ByteBuffer;

import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.api.WriteCallback;

public final class WsClient extends WebSocketAdapter {
	private final Router router;
	private final Json jsonCodec;
	public BinaryListener listener;

	public WsClient(final Router router, final Json jsonCodec) {
		this.router = router;
		this.jsonCodec = jsonCodec;
	}

	@Override
	public final void onWebSocketBinary(final byte[] buffer, final int start, final int length) {
		if (listener != null)
			listener.onBinary(buffer, length);
	}

	@Override
	public final void onWebSocketText(final String message) {
		final JsonNode json;

		if (!message.startsWith("{"))
			return;

		final IncomingMessage msg;

		try {
			json = jsonCodec.parse(message);
			msg = Serializer.populate(new IncomingMessage(), json, true);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The error reply uses a blank Message because the incoming text never parsed, so
				// it carries GET and no path.
				sendResponse(OutgoingMessage.error(new Message(), "Invalid JSON: " + e.getMessage()), WriteCallback.NOOP);
			} catch (JsonException jsonException) {
				Log.error("WsClient", "Could not send error response: " + jsonException.getMessage());
			}
			return;
		}

		try {
			router.handle(this, msg);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				// Here the reply echoes the parsed message's method and path.
				sendResponse(OutgoingMessage.error(msg, "Could not handle message: " + t.getMessage()), WriteCallback.NOOP);
			} catch (JsonException jsonException) {
				Log.error("WsClient", "Could not send error response: " + jsonException.getMessage());
			}
		}
	}

	public final void sendResponse(final OutgoingMessage msg, final WriteCallback callback) throws JsonException {
		sendText(Encoder.toJson(msg, true), callback);
	}

	/**
	 * sendJson uses this client's Json codec, while sendResponse goes through Encoder.toJson.
	 */
	public final void sendJson(final JsonNode node, final WriteCallback callback) {
		sendText(jsonCodec.serialize(node), callback);
	}

	private void sendText(final String text, final WriteCallback callback) {
		// With no remote endpoint, the text is dropped but the callback still reports success, so
		// callers see it as written.
		if (getRemote() == null) {
			callback.writeSuccess();
			return;
		}
		getRemote().sendString(text, callback);
	}

	public final void sendBinary(final ByteBuffer bytes, WriteCallback callback) {
		if (getRemote() == null) {
			callback.writeSuccess();
			return;
		}
		getRemote().sendBytes(bytes, callback);
	}

	@Override
	public final void onWebSocketClose(final int statusCode, final String reason) {
		Log.info("WsClient", "Client closed socket: " + this + ", reason: " + reason);
		router.remove(this);
	}

	@Override
	public final void onWebSocketError(final Throwable cause) {
		Log.info("WsClient", "Socket error: " + this + ", reason: " + cause.getMessage());
		router.remove(this);
	}
}
