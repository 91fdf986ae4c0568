/*
 * Adapts the Java-WebSocket client to a SocketListener, forwarding open, text, binary, close and
 * error events. The close code, the close reason and the handshake are not passed on.
 */
package blob.socket;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketAdapter extends WebSocketClient {
    private final SocketListener listener;

    public WebSocketAdapter(URI serverUri, SocketListener listener) {
        super(serverUri);
        this.listener = listener;
    }


    @Override
    protected final void onSetSSLParameters(SSLParameters sslParameters) {
        // SSL parameters are left as they are
    }

    /**
     * onOpen and both onMessage methods can be overridden, but onClose and onError are final and
     * always reach the listener.
     */
    @Override
    public void onOpen(ServerHandshake handshake) {
        listener.onOpen();
    }

    @Override
    public void onMessage(String message) {
        listener.onMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer message) {
        listener.onBinary(message);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        listener.onClose(remote);
    }

    @Override
    public final void onError(Exception e) {
        listener.onError(e);
    }
}
