package blob.netdiag;

import blob.socket.WebSocketAdapter2;
import blob.websocket2.WebSocketClient;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Websocket client that dumps frames with tag "ws"; addresses are captured when the handshake
 * completes.
 */
public final class WebSocketDumpClient extends WebSocketAdapter2 {
    private final blob.netdiag.PacketDump dump = new blob.netdiag.PacketDump("ws");
    private InetSocketAddress localAddress;
    private InetSocketAddress remoteAddress;

    public WebSocketDumpClient(URI serverUri, WebSocketClient listener) {
        super(serverUri, listener);
    }

    @Override
    public void a(blob.ati.h handshakedata) {
        super.a(handshakedata);
        // Addresses are null until this runs; traffic dumped before it would throw.
        localAddress = b_4.g();
        remoteAddress = b_4.h();
    }

    @Override
    public void a(byte[] data) {
        synchronized (this) {
            // Sent records are written with the remote endpoint as source and the local one as
            // destination, while received records use the reverse order.
            dump.writeSent(data, 0, data.length,
                    remoteAddress.getAddress(), remoteAddress.getPort(), localAddress.getAddress(), localAddress.getPort());
        }
        super.a(data);
    }

    @Override
    public void a(String text) {
        synchronized (this) {
            // Text frames are dumped as their UTF-8 bytes.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            dump.writeSent(bytes, 0, bytes.length,
                    remoteAddress.getAddress(), remoteAddress.getPort(), localAddress.getAddress(), localAddress.getPort());
        }
        super.a(text);
    }

    @Override
    public void a(ByteBuffer data) {
        // The whole backing array is dumped regardless of the buffer's position and limit; a
        // buffer without an accessible array throws.
        byte[] bytes = data.array();
        dump.writeReceived(bytes, bytes.length,
                localAddress.getAddress(), localAddress.getPort(), remoteAddress.getAddress(), remoteAddress.getPort());
        super.a(data);
    }

    @Override
    public void b(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        dump.writeReceived(bytes, bytes.length,
                localAddress.getAddress(), localAddress.getPort(), remoteAddress.getAddress(), remoteAddress.getPort());
        super.b(text);
    }
}
