/*
 * Checks the traffic dumps written under the storage root's ".diagnostic" directory. The first
 * test turns on SocketFactory's static dumping flag, then sends five bytes from a TCP and a UDP
 * channel to loopback peers that echo them; the directory must then hold exactly one sent and one
 * received file per transport, each a single record as assertRecord reads it, and deleteDumps must
 * remove the directory. The second test hands a WebSocketDumpClient a buffer slice and expects
 * only the slice's bytes recorded. The dumping flag is static, so it is turned off after each
 * test.
 */
package blob.netdiag;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.socket.SocketFactory;
import blob.socket.SocketListener;
import blob.storage.StorageLocator;
import blob.transport.PacketSink;
import blob.transport.TcpChannel;
import blob.transport.UdpChannel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpingTest {
    /**
     * JUnit creates a new directory per test and removes it afterwards.
     */
    @TempDir
    File root;

    @AfterEach
    void off() {
        // Reset so the static flag does not carry into other tests.
        SocketFactory.dumping = false;
    }

    @Test
    void tcpAndUdpTrafficIsRecordedAndDeleteDumpsRemovesIt() throws Exception {
        // A static setting, so each test points it at its own directory.
        StorageLocator.rootDir = root;
        SocketFactory.dumping = true;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        byte[] hello = {1, 2, 3, 4, 5};

        int tcpLocal;
        int tcpPort;
        // Port 0 lets the system pick a free port; backlog 1 is enough for the one connection.
        try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
            tcpPort = server.getLocalPort();
            TcpChannel tcp = SocketFactory.createTcp(tcpPort);
            CountDownLatch echoed = new CountDownLatch(1);
            tcp.setSink(sink(echoed));
            tcp.connect(loopback);
            tcp.start();
            // The channel's local port is the source of its sent record and the destination of its
            // received one.
            tcpLocal = tcp.getLocalPort();
            tcp.send(hello);
            // The peer reads the five bytes sent and echoes them; the latch then waits up to 5 s
            // for the channel's sink to see the echo.
            try (java.net.Socket peer = server.accept(); InputStream in = peer.getInputStream(); OutputStream out = peer.getOutputStream()) {
                out.write(in.readNBytes(5));
                assertTrue(echoed.await(5, TimeUnit.SECONDS));
            }
            tcp.stop();
        }

        int udpLocal;
        int udpPort;
        // Another free loopback port for the UDP peer.
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            udpPort = peer.getLocalPort();
            UdpChannel udp = SocketFactory.createUdp(0, udpPort);
            CountDownLatch echoed = new CountDownLatch(1);
            udp.setSink(sink(echoed));
            udp.setLocalAddress(loopback);
            udp.connect(loopback);
            udp.start();
            udpLocal = udp.getLocalPort();
            udp.send(hello);
            // receive sets the packet's length to the five bytes and its address and port to the
            // sender, so sending the same packet returns it to the channel.
            DatagramPacket p = new DatagramPacket(new byte[64], 64);
            // 5000 ms keeps receive from blocking without end.
            peer.setSoTimeout(5000);
            peer.receive(p);
            peer.send(p);
            assertTrue(echoed.await(5, TimeUnit.SECONDS));
            udp.stop();
        }

        File dir = new File(root, ".diagnostic");
        // Sent records run from the local port to the peer's port and received ones the other way
        // round.
        assertRecord(only(dir, "dump-t-", "-sent.bin"), tcpLocal, tcpPort, hello);
        assertRecord(only(dir, "dump-t-", "-rec.bin"), tcpPort, tcpLocal, hello);
        assertRecord(only(dir, "dump-u-", "-sent.bin"), udpLocal, udpPort, hello);
        assertRecord(only(dir, "dump-u-", "-rec.bin"), udpPort, udpLocal, hello);

        // The locator is refreshed before deleteDumps, which must remove the whole directory.
        StorageLocator locator = new StorageLocator();
        locator.refresh();
        DumpingIo.deleteDumps(locator);
        assertFalse(dir.exists());
    }

    @Test
    void aWebsocketFrameInABufferSliceIsRecordedAlone() throws Exception {
        StorageLocator.rootDir = root;
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {}
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
            public void onMessage(WebSocket conn, String message) {}
            public void onError(WebSocket conn, Exception e) {}
            public void onStart() { started.countDown(); }
        };
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        WebSocketDumpClient client = new WebSocketDumpClient(URI.create("ws://127.0.0.1:" + server.getPort()), new SocketListener() {
            public void onOpen() {}
            public void onMessage(String message) {}
            public void onBinary(ByteBuffer buffer) {}
            public void onClose(boolean remote) {}
            public void onError(Exception e) {}
        });
        assertTrue(client.connectBlocking(5, TimeUnit.SECONDS));
        // wrap with offset 1 and length 3 covers bytes 1, 2, 3, so the 9s at either end must not
        // be recorded.
        client.onMessage(ByteBuffer.wrap(new byte[]{9, 1, 2, 3, 9}, 1, 3));
        int local = client.getLocalSocketAddress().getPort();
        client.close();
        server.stop();
        // The received record runs from the server's port to the client's local port.
        assertRecord(only(new File(root, ".diagnostic"), "dump-ws-", "-rec.bin"), server.getPort(), local, new byte[]{1, 2, 3});
    }

    /**
     * Counts the latch down on each packet the channel delivers.
     */
    private static PacketSink sink(CountDownLatch latch) {
        return new PacketSink() {
            @Override
            public void onPacket(byte[] data, int length, InetAddress address, int port) {
                latch.countDown();
            }

            @Override
            public void onDisconnected() {
            }
        };
    }

    /**
     * Asserts that exactly one file in dir matches prefix and suffix, naming the pattern on
     * failure, and returns it.
     */
    private static File only(File dir, String prefix, String suffix) {
        List<File> found = new ArrayList<>();
        for (File f : dir.listFiles()) if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix)) found.add(f);
        assertEquals(1, found.size(), prefix + "*" + suffix);
        return found.get(0);
    }

    /** One record: nanos, source IPv4 and port, destination IPv4 and port, length, payload. */
    private static void assertRecord(File file, int sourcePort, int destinationPort, byte[] payload) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readLong();
            assertArrayEquals(new byte[]{127, 0, 0, 1}, in.readNBytes(4));
            assertEquals(sourcePort, in.readUnsignedShort());
            assertArrayEquals(new byte[]{127, 0, 0, 1}, in.readNBytes(4));
            assertEquals(destinationPort, in.readUnsignedShort());
            assertEquals(payload.length, in.readInt());
            assertArrayEquals(payload, in.readNBytes(payload.length));
            assertEquals(-1, in.read());
        }
    }
}
