package blob.netdiag;

import blob.socket.WebSocketAdapter;
import blob.socket.SocketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Websocket client that dumps frames with tag "ws"; addresses are captured when the handshake
 * completes.
 */
public final class WebSocketDumpClient extends WebSocketAdapter {
    private final PacketDump dump = new PacketDump("ws");
    private InetSocketAddress localAddress;
    private InetSocketAddress remoteAddress;

    public WebSocketDumpClient(URI serverUri, SocketListener listener) {
        super(serverUri, listener);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Addresses are null until this runs; traffic dumped before it would throw, so the
        // listener hears of the open afterwards.
        localAddress = getLocalSocketAddress();
        remoteAddress = getRemoteSocketAddress();
        try {
            dump.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        super.onOpen(handshakedata);
    }

    @Override
    public void close() {
        super.close();
        dump.stop();
    }

    @Override
    public void send(byte[] data) {
        synchronized (this) {
            // Sent records go from the local endpoint to the remote one, received records the
            // other way.
            dump.writeSent(data, 0, data.length,
                    localAddress.getAddress(), localAddress.getPort(), remoteAddress.getAddress(), remoteAddress.getPort());
        }
        super.send(data);
    }

    @Override
    public void send(String text) {
        synchronized (this) {
            // Text frames are dumped as their UTF-8 bytes.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            dump.writeSent(bytes, 0, bytes.length,
                    localAddress.getAddress(), localAddress.getPort(), remoteAddress.getAddress(), remoteAddress.getPort());
        }
        super.send(text);
    }

    @Override
    public void onMessage(ByteBuffer data) {
        // Only the frame between the buffer's position and limit is dumped, read from a copy so
        // the listener gets the buffer as it came.
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        dump.writeReceived(bytes, bytes.length,
                remoteAddress.getAddress(), remoteAddress.getPort(), localAddress.getAddress(), localAddress.getPort());
        super.onMessage(data);
    }

    @Override
    public void onMessage(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        dump.writeReceived(bytes, bytes.length,
                remoteAddress.getAddress(), remoteAddress.getPort(), localAddress.getAddress(), localAddress.getPort());
        super.onMessage(text);
    }
}
