package blob.socket;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Adapts the underlying websocket callbacks to SocketListener calls.
 */
public class WebSocketAdapter2 extends blob.atc.b {
    private final SocketListener listener;

    public WebSocketAdapter2(URI serverUri, SocketListener listener) {
        super(serverUri);
        this.listener = listener;
    }


    @Override
    public final void a(SSLParameters sslParameters) {
        // SSL parameters are left as they are
    }

    @Override
    public void a(ServerHandshake handshake) {
        listener.onOpen();
    }

    @Override
    public void b(String message) {
        listener.onMessage(message);
    }

    @Override
    public void a(ByteBuffer message) {
        listener.onBinary(message);
    }

    @Override
    public final void a(boolean remote) {
        listener.onClose(remote);
    }

    @Override
    public final void a(Exception e) {
        listener.onError(e);
    }
}
