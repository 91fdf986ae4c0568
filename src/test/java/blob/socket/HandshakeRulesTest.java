/*
 * Checks the rules of HandshakeState and TcpSocket against a local ServerSocket that never
 * answers. The first test connects only the TCP channel, lets a pending handshake time out, and
 * checks that the timeout closes TCP, that a later wait reports the cancel and that an empty
 * channel list is refused. The second shows that a peer closing reports the loss with a null
 * reason, while nothing is reported after a cancel and a close. The third shows that a failed
 * connect names the address and port.
 */
package blob.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.transport.Channel;
import blob.transport.IoException;
import blob.transport.TcpSocket;
import blob.transport.TransportException;
import blob.transport.UdpSocket;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class HandshakeRulesTest {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @Test
    void handshakeTimeoutCancelAndMissingChannels() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            TcpSocket tcp = new TcpSocket(server.getLocalPort());
            // The UDP channel is there only to show that connectTcp leaves it untouched.
            UdpSocket udp = new UdpSocket(0, 9);
            HandshakeState state = new HandshakeState(100);
            state.sockets = new Channel[]{tcp, udp};
            // Only the TCP channel is connected and started.
            state.connectTcp(LOOPBACK);
            assertEquals(1, tcp.getState());
            assertEquals(0, udp.getState());
            state.setState(1);
            // The server never writes, so the state stays at 1 until the wait times out; the
            // message carries that state.
            IoException e = assertThrows(IoException.class, state::awaitHandshake);
            assertEquals("Timeout occurred during handshake (1)", e.getMessage());
            // The timeout closed the TCP channel, bringing its state back to 0.
            assertEquals(0, tcp.getState());

            // The timeout cancelled the handshake, so waiting again reports the cancel.
            assertThrows(TransportException.class, state::awaitHandshake);

            state.sockets = new Channel[0];
            assertEquals("No IO defined", assertThrows(IoException.class, () -> state.connectAll(LOOPBACK)).getMessage());
        }
    }

    @Test
    void peerCloseReportsTheLossButCancelAndStopDoNot() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 2, LOOPBACK)) {
            ClientHandshakeTest.Client client = new ClientHandshakeTest.Client(server.getLocalPort());
            ClientHandshakeTest.Owner owner = new ClientHandshakeTest.Owner();
            client.setOwner(owner);
            client.state.connectAll(LOOPBACK);
            // The peer closes at once without a reason, so the owner receives a null reason.
            server.accept().close();
            assertEquals("closed null", owner.events.poll(5, TimeUnit.SECONDS));

            // After cancel the owner hears nothing more, and a stopped channel reports no loss.
            client.state.connectAll(LOOPBACK);
            client.state.cancel();
            client.close("late");
            server.accept().close();
            // A null from the 200 ms poll means neither the close after the cancel nor the peer's
            // close raised an event.
            assertEquals(null, owner.events.poll(200, TimeUnit.MILLISECONDS));
        }
    }

    @Test
    void connectingToAClosedPortNamesThePeer() throws Exception {
        int port;
        // The port is taken from a server that is closed again, so nothing listens on it when the
        // connect is tried.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            port = server.getLocalPort();
        }
        TcpSocket tcp = new TcpSocket(port);
        IoException e = assertThrows(IoException.class, () -> tcp.connect(LOOPBACK));
        assertTrue(e.getMessage().startsWith("Could not connect to 127.0.0.1:" + port), e.getMessage());
    }
}
