/*
 * Builds the transport channels and WebSocket clients used elsewhere, picking the plain,
 * rate-limited or recording variant from two static flags. The flags are read on each call, so
 * changing one affects only objects created afterwards.
 */
package blob.socket;

import blob.transport.TcpChannel;
import blob.transport.TcpSocket;
import blob.transport.UdpChannel;
import blob.transport.UdpSocket;

import java.net.URI;

public final class SocketFactory {
    public static boolean tcpOnly = false;
    /**
     * When set, each created channel or client also records its traffic to capture files.
     */
    public static boolean dumping = false;

    public static WebSocketAdapter createWebSocket(URI serverUri, SocketListener delegate) {
        if (dumping) {
            return new blob.netdiag.WebSocketDumpClient(serverUri, delegate);
        }
        return new WebSocketAdapter(serverUri, delegate);
    }

    public static UdpChannel createUdp(int port) {
        if (dumping) {
            return new blob.netdiag.UdpDumpIo(new UdpSocket(port));
        }
        return new UdpSocket(port);
    }


    public static UdpChannel createUdp(int source, int dest) {
        if (dumping) {
            return new blob.netdiag.UdpDumpIo(new UdpSocket(source, dest));
        }
        return new UdpSocket(source, dest);
    }

    public static TcpChannel createTcp(int port) {
        if (dumping) {
            return new blob.netdiag.TcpDumpIo(new TcpSocket(port));
        }
        return new TcpSocket(port);
    }

    public static TcpChannel createRateLimitedTcp(int port, RateLimiter rateLimiter) {
        // tcpOnly takes precedence: the limiter is ignored and createTcp applies, which still
        // honours dumping.
        if (tcpOnly) {
            return createTcp(port);
        }
        if (dumping) {
            return new blob.netdiag.TcpDumpIo(new RateLimitedTcpSocket(port, rateLimiter));
        }
        return new RateLimitedTcpSocket(port, rateLimiter);
    }
}
