/*
 * A small client built on AbstractSocket connects over TCP to a peer thread on loopback, says
 * hello and waits in connect until a "welcome" moves its handshake state to 100. It then pings on
 * a timer. The peer answers three pings and falls silent, so the owner first hears a timeout, then
 * the reason given to close. The client's HandshakeState is read by the test after connect, and
 * the owner's event queue is filled by callbacks while the test polls it.
 */
package blob.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.network.ConnectionOwner;
import blob.timer.TimedTask;
import blob.transport.Channel;
import blob.transport.TcpSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ClientHandshakeTest {
    /** Says hello, reaches 100 on "welcome", pings every 50 ms and counts "pong" as a reply. */
    static final class Client extends AbstractSocket<Client> {
        final TcpSocket tcp;
        /**
         * The class comment gives the 50 ms ping interval; onPacket refreshes lastResponse on each
         * pong.
         */
        final TimedTask keepAlive;

        Client(int port) {
            tcp = new TcpSocket(port);
            keepAlive = new TimedTask(tcp, this, 300, 50) {
                @Override
                public byte[] createPing() {
                    return "ping".getBytes(StandardCharsets.US_ASCII);
                }
            };
            // The channel array must be filled before connectAll, which works over it; an empty
            // array fails with "No IO defined" in HandshakeRulesTest.
            state.sockets = new Channel[]{tcp};
            // Without the sink, bytes read by the TCP channel would never reach onPacket.
            tcp.setSink(this);
        }

        void connect(InetAddress address) {
            // State 1 marks the handshake as pending; awaitHandshake returns once onPacket has
            // moved it to 100, otherwise it throws the timeout that names this state.
            state.setState(1);
            state.connectAll(address);
            tcp.send("hello".getBytes(StandardCharsets.US_ASCII));
            state.awaitHandshake();
            // Pings start only after the handshake, matching the peer, which reads the 5 bytes of
            // "hello" before it reads 4-byte pings.
            keepAlive.start();
        }

        @Override
        public void onPacket(byte[] data, int length, InetAddress address, int port) {
            // TCP may join "welcome" and "pong" in one read, so both checks run on every packet
            // instead of one excluding the other.
            String text = new String(data, 0, length, StandardCharsets.US_ASCII);
            if (text.startsWith("welcome")) state.setState(100);
            if (text.contains("pong")) keepAlive.lastResponse = System.nanoTime();
        }

        @Override
        public void disconnect() {
            keepAlive.stop();
            state.cancel();
        }

        @Override
        public int getStatus() {
            // The status is the TCP channel's own state: 1 once connected and 0 after a handshake
            // timeout, as HandshakeRulesTest shows.
            return tcp.getState();
        }
    }

    static final class Owner implements ConnectionOwner<Client> {
        /**
         * A blocking queue lets the test wait with a timeout for events raised away from the test
         * thread.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onTimeout(Client socket) {
            events.add("timeout");
        }

        @Override
        public void onClosed(Client socket, String reason) {
            events.add("closed " + reason);
        }
    }

    @Test
    void reachesStateHundredWhenThePeerAnswersAndReportsATimeoutWhenItStops() throws Exception {
        // Port 0 picks any free port, and binding to loopback keeps the peer local.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Client client = new Client(server.getLocalPort());
            Owner owner = new Owner();
            client.setOwner(owner);
            Thread peer = new Thread(() -> {
                try (java.net.Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                    in.readNBytes(5);
                    out.write("welcome".getBytes(StandardCharsets.US_ASCII));
                    // Answers three pings, then falls silent.
                    for (int n = 0; n < 3; n++) {
                        in.readNBytes(4);
                        out.write("pong".getBytes(StandardCharsets.US_ASCII));
                    }
                    // The sleep keeps the connection open but silent, so the client sees missing
                    // pongs rather than a close; the interrupt at the end cuts it short.
                    Thread.sleep(5000);
                } catch (Exception ignored) {
                }
            });
            peer.start();

            client.connect(InetAddress.getLoopbackAddress());
            // connect returns only after awaitHandshake, so the state is already 100 here.
            assertEquals(100, client.state.state);
            // After the third pong no reply comes, so the keep-alive reports a timeout to the
            // owner within the five-second poll.
            assertEquals("timeout", owner.events.poll(5, TimeUnit.SECONDS));
            // The reason passed to close reaches onClosed, giving "closed done".
            client.close("done");
            assertEquals("closed done", owner.events.poll(1, TimeUnit.SECONDS));
            peer.interrupt();
        }
    }
}
