package blob.atc;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Java-WebSocket's client with its callbacks forwarded to the short names its subclasses override.
 */
public abstract class b extends WebSocketClient {
    public b(URI serverUri) {
        super(serverUri);
    }

    public abstract void a(SSLParameters sslParameters);

    public abstract void a(ServerHandshake handshake);

    public abstract void b(String message);

    public abstract void a(ByteBuffer message);

    public abstract void a(boolean remote);

    public abstract void a(Exception e);

    @Override
    protected final void onSetSSLParameters(SSLParameters sslParameters) {
        a(sslParameters);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        a(handshake);
    }

    @Override
    public final void onMessage(String message) {
        b(message);
    }

    @Override
    public final void onMessage(ByteBuffer message) {
        a(message);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        a(remote);
    }

    @Override
    public final void onError(Exception e) {
        a(e);
    }
}
