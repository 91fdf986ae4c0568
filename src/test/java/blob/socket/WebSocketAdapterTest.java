/*
 * Starts a Java-WebSocket server on loopback that sends the text "hi" and three binary bytes on
 * open and closes the connection when it receives any text. A client built by
 * SocketFactory.createWebSocket must turn the library's callbacks into SocketListener calls in
 * order: open, text, binary, then a remote close. The listener answers "hi" with "bye", which
 * makes the server close; that closing exchange is what drives the final event.
 */
package blob.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.Test;

class WebSocketAdapterTest {
    @Test
    void libraryCallbacksReachTheSocketListener() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the server pick a free port, read back through getPort after start.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("hi");
                conn.send(ByteBuffer.wrap(new byte[]{1, 2, 3}));
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // The server closes, so the client hears a remote close.
                conn.close();
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        // Waiting for onStart keeps the client from connecting before the server listens.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // The one-element array lets the listener reach the adapter created by the very call the
        // listener is passed to.
        WebSocketAdapter[] socket = new WebSocketAdapter[1];
        socket[0] = SocketFactory.createWebSocket(new URI("ws://127.0.0.1:" + server.getPort() + "/"), new SocketListener() {
            @Override
            public void onOpen() {
                events.add("open");
            }

            @Override
            public void onMessage(String message) {
                events.add("text " + message);
                // This reply makes the server close, giving the remote close; the binary frame was
                // sent on open, before this text, so it arrives first.
                socket[0].send("bye");
            }

            @Override
            public void onBinary(ByteBuffer buffer) {
                // remaining() gives the frame's length, 3 bytes.
                events.add("binary " + buffer.remaining());
            }

            @Override
            public void onClose(boolean remote) {
                events.add("close " + remote);
            }

            @Override
            public void onError(Exception e) {
                events.add("error " + e);
            }
        });
        socket[0].connect();
        // Each poll waits up to 5 s, and the queue keeps the order in which the callbacks fired.
        for (String expected : new String[]{"open", "text hi", "binary 3", "close true"}) {
            assertEquals(expected, events.poll(5, TimeUnit.SECONDS));
        }
        // The server is stopped with a one-second timeout so its threads end with the test.
        server.stop(1000);
    }
}
