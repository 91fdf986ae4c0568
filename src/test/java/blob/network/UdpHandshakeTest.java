/*
 * Exercises the UDP receive path with real sockets on the loopback address. osc and pad hand-build
 * OSC messages from four-byte aligned strings, big-endian numbers and length-prefixed blobs. The
 * first test sends them from a plain DatagramSocket and reads what the Receiver subclass records
 * from handlePacket. The second lets a Console start a connection, answers its handshake with an
 * /info message and checks that the device reached the Console's listener.
 */
package blob.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.control.ControlPacket;
import blob.device.Device;
import blob.json.Json;
import blob.net.Command;
import blob.transport.UdpChannel;
import blob.transport.UdpSocket;
import blob.util.Provider;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UdpHandshakeTest {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    static final byte[] HELLO = {1, 2, 3, 4};

    /** Keeps what reaches handlePacket; an "/info" reply names the device that sent it. */
    static final class Receiver extends UdpReceiver {
        /**
         * Each entry holds the packet name, its argument array and the sender address, in the
         * order handlePacket saw them.
         */
        final BlockingQueue<Object[]> handled = new LinkedBlockingQueue<>();

        Receiver(UdpChannel socket, Provider<byte[][]> handshake) {
            super(socket, handshake);
        }

        @Override
        protected void handlePacket(ControlPacket packet, InetAddress address, int port) {
            handled.add(new Object[]{packet.name, packet.args, address});
            // Building the Device from the sender's address and port is what lets the second test
            // check the port the reply came from; there the callback chain ends in
            // Console.onPacketParsed.
            if ("/info".equals(packet.name)) callback.onPacketParsed(new Device(new Command(address, port)));
        }
    }

    static final class Console extends NetworkConnection {
        final BlockingQueue<Device> connected = new LinkedBlockingQueue<>();

        Console(UdpReceiver receiver) throws Exception {
            super(new Json().parse("{}"), receiver);
            addListener(new Listener() {
                @Override public void onConnected(Device device) { connected.add(device); }
                @Override public void onDisconnected(Device device) { }
                @Override public void onError(String message) { }
                @Override public void onWarning(String message) { }
            });
        }

        @Override
        public void onPacketParsed(Device device) {
            // Forwarding straight to onConnected notifies the listener added in the constructor,
            // which queues the device for the test.
            onConnected(device);
        }

        @Override
        protected int parsePort(String value) {
            // Integer.parseInt throws NumberFormatException on text that is not a number.
            return Integer.parseInt(value);
        }
    }

    /** An OSC message: address, type tags, then each argument (Integer, Float, String, byte[]). */
    static byte[] osc(String address, String tags, Object... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The address is always NUL-terminated and padded; a null tags argument leaves out the
        // type-tag string, as for /ping.
        pad(out, address.getBytes(StandardCharsets.UTF_8), true);
        if (tags != null) pad(out, tags.getBytes(StandardCharsets.UTF_8), true);
        for (Object arg : args) {
            // ByteBuffer writes big-endian by default, and the receiver must decode that order to
            // get 42 and 1.5f back.
            if (arg instanceof Integer) out.writeBytes(ByteBuffer.allocate(4).putInt((Integer) arg).array());
            if (arg instanceof Float) out.writeBytes(ByteBuffer.allocate(4).putFloat((Float) arg).array());
            if (arg instanceof String) pad(out, ((String) arg).getBytes(StandardCharsets.UTF_8), true);
            if (arg instanceof byte[]) {
                // A blob is its length as a four-byte integer, then its bytes padded without a
                // terminator; an argument of any other type is not written at all.
                out.writeBytes(ByteBuffer.allocate(4).putInt(((byte[]) arg).length).array());
                pad(out, (byte[]) arg, false);
            }
        }
        return out.toByteArray();
    }

    static void pad(ByteArrayOutputStream out, byte[] bytes, boolean terminate) {
        out.writeBytes(bytes);
        // -n & 3 is the number of zeros that brings n up to a multiple of four: for "desk" with
        // its terminator n is 5, so 1 + 3 zeros are written, giving 8 bytes; for the blob {9, 8,
        // 7} n is 3 and one zero gives 4.
        int n = bytes.length + (terminate ? 1 : 0);
        out.writeBytes(new byte[(terminate ? 1 : 0) + (-n & 3)]);
    }

    @Test
    void datagramReachesTheHandlerDecoded() throws Exception {
        UdpSocket socket = new UdpSocket(0, 0);
        Receiver receiver = new Receiver(socket, () -> new byte[][]{});
        socket.start();
        try (DatagramSocket peer = new DatagramSocket(0, LOOPBACK)) {
            // The tags ,sbif mean string, blob, int and float, and the decoded arguments must come
            // back in that order and with those types.
            byte[] state = osc("/state", ",sbif", "desk", new byte[]{9, 8, 7}, 42, 1.5f);
            // A cut-off message and an unknown type tag are dropped; a message without type tags
            // has no arguments.
            for (byte[] b : new byte[][]{Arrays.copyOf(state, state.length - 2), osc("/x", ",d", 1, 2),
                    osc("/ping", null), state}) {
                // The datagrams go out in this order: a copy missing its last two bytes, which
                // cuts the float short; a message tagged d; the untagged /ping; then the full
                // /state.
                peer.send(new DatagramPacket(b, b.length, LOOPBACK, socket.getLocalPort()));
            }

            Object[] ping = receiver.handled.poll(5, TimeUnit.SECONDS);
            assertEquals("/ping", ping[0]);
            assertEquals(0, ((Object[]) ping[1]).length);
            Object[] got = receiver.handled.poll(5, TimeUnit.SECONDS);
            assertEquals("/state", got[0]);
            Object[] args = (Object[]) got[1];
            assertEquals("desk", args[0]);
            assertArrayEquals(new byte[]{9, 8, 7}, (byte[]) args[1]);
            assertEquals(42, args[2]);
            assertEquals(1.5f, args[3]);
            assertEquals(LOOPBACK, got[2]);
            // A short final poll shows that neither broken datagram reached the handler.
            assertNull(receiver.handled.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            socket.stop();
        }
    }

    @Test
    void connectSendsTheHandshakeToTheDeviceAndReportsItsAnswer() throws Exception {
        try (DatagramSocket peer = new DatagramSocket(0, LOOPBACK)) {
            // The timeout makes receive throw instead of blocking forever when no handshake
            // arrives.
            peer.setSoTimeout(5000);
            // The socket's second argument is the peer's port, and the handshake provider yields
            // HELLO, which the test expects as the peer's first datagram after connectTo.
            Receiver receiver = new Receiver(new UdpSocket(0, peer.getLocalPort()), () -> new byte[][]{HELLO});
            Console console = new Console(receiver);
            console.connectTo(new Command(LOOPBACK));
            try {
                DatagramPacket handshake = new DatagramPacket(new byte[64], 64);
                peer.receive(handshake);
                assertArrayEquals(HELLO, Arrays.copyOf(handshake.getData(), handshake.getLength()));
                byte[] reply = osc("/info", ",s", "desk");
                // Replying to the handshake's source address sends the /info message back to the
                // console's own socket.
                peer.send(new DatagramPacket(reply, reply.length, handshake.getSocketAddress()));

                Device device = console.connected.poll(5, TimeUnit.SECONDS);
                assertEquals(LOOPBACK, device.getCommand().address);
                assertEquals(peer.getLocalPort(), device.getCommand().port);
            } finally {
                console.close();
            }
        }
    }
}
