/*
 * Checks SocketFactory.createRateLimitedTcp and RateLimiter. Bytes sent in 200-byte writes through
 * a limiter with a 1000-byte budget must all arrive in order and must take enough half-second
 * windows. With tcpOnly set, the factory returns a plain TcpSocket. With a delay of 20, each
 * throttle call waits at least 20 ms.
 */
package blob.socket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.transport.TcpChannel;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RateLimitedTcpTest {
    @Test
    void deliversAllBytesWithinTheBudgetPerWindow() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpChannel socket = SocketFactory.createRateLimitedTcp(server.getLocalPort(), new RateLimiter(1000, 0));
            socket.connect(InetAddress.getLoopbackAddress());
            socket.start();
            byte[] sent = new byte[18 * 200];
            for (int i = 0; i < sent.length; i++) sent[i] = (byte) i;

            long start = System.nanoTime();
            for (int i = 0; i < sent.length; i += 200) socket.send(Arrays.copyOfRange(sent, i, i + 200));
            // Time is counted in 500 ms windows, the unit the bound below assumes.
            double windows = (System.nanoTime() - start) / 500e6;

            // Accepting only after every send still works because the connection waits in the
            // backlog with the sent bytes.
            try (java.net.Socket peer = server.accept(); InputStream in = peer.getInputStream()) {
                assertArrayEquals(sent, in.readNBytes(sent.length));
            }
            // A window passes at most the budget plus the write that overran it; the first window
            // is free.
            assertTrue(sent.length <= (windows + 1) * (1000 + 200), "windows: " + windows);
            socket.stop();
        }
    }

    @Test
    void tcpOnlySkipsTheLimiter() {
        // Port 1 is never connected; the factory only builds the channel.
        assertEquals(RateLimitedTcpSocket.class, SocketFactory.createRateLimitedTcp(1, new RateLimiter(1, 0)).getClass());
        try {
            // tcpOnly is static state shared with other tests, so it is reset in the finally block
            // even if the assertion fails.
            SocketFactory.tcpOnly = true;
            assertEquals(blob.transport.TcpSocket.class, SocketFactory.createRateLimitedTcp(1, new RateLimiter(1, 0)).getClass());
        } finally {
            SocketFactory.tcpOnly = false;
        }
    }

    @Test
    void everyWriteWaitsTheDelay() {
        // The budget is large enough that only the 20 ms delay applies, so five writes take at
        // least 100 ms.
        RateLimiter limiter = new RateLimiter(1_000_000, 20);
        long start = System.nanoTime();
        for (int n = 0; n < 5; n++) limiter.throttle(new byte[10]);
        assertTrue((System.nanoTime() - start) / 20e6 >= 5);
    }
}
