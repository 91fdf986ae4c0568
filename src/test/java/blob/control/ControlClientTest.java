/*
 * Runs a ControlClient against a loopback TCP peer and a UDP sender. The handshake must read a
 * reply that arrives split across writes and still deliver the message behind it. UDP messages
 * must reach the same handler, and the ping and pong exchange must keep the connection up without
 * a timeout or close.
 */
package blob.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.net.Command;
import blob.network.ConnectionOwner;
import blob.packet.PacketCodec;
import blob.packet.PacketReader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ControlClientTest {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /** An OSC message whose parts (address, type tags, string arguments) are all strings. */
    static byte[] osc(String... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each part is padded with zero bytes up to the next multiple of four, and a part already
        // a multiple of four gets four more, so every part ends in at least one zero: "/info" (5
        // bytes) gets 3 to make 8, "desk" (4 bytes) gets 4 to make 8.
        for (String part : parts) {
            byte[] b = part.getBytes(StandardCharsets.UTF_8);
            out.writeBytes(b);
            out.writeBytes(new byte[4 - (b.length & 3)]);
        }
        return out.toByteArray();
    }

    /**
     * Loopback peer on TCP: answers "/info" with two arguments (the reply split across two
     * writes, then a message of its own) and each "/ping" with "/pong", noting the pings.
     */
    static void serve(ServerSocket server, BlockingQueue<String> pings) {
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            PacketReader reader = new PacketReader();
            ControlPacket packet = new ControlPacket();
            while (true) {
                // Each incoming message is a big-endian int length followed by that many bytes;
                // the loop ends when a read throws, as when the client's side of the link is gone.
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                reader.read(message, message.length, packet);
                if ("/info".equals(packet.name)) {
                    byte[] reply = PacketCodec.frame(osc("/info", ",ss", "desk", "1.2.3"));
                    // Only the first three bytes of the framed reply go out, then a pause, then
                    // the rest with a second message right behind. The client must join the split
                    // frame and still separate the next one.
                    out.write(reply, 0, 3);
                    out.flush();
                    Thread.sleep(50);
                    out.write(Arrays.copyOfRange(reply, 3, reply.length));
                    out.write(PacketCodec.frame(osc("/scene", ",s", "A")));
                } else if ("/ping".equals(packet.name)) {
                    // Each ping is noted before the pong goes out, so the test can count them.
                    pings.add(packet.name);
                    out.write(PacketCodec.frame(PacketCodec.encode("/pong")));
                }
                out.flush();
            }
        } catch (Exception ended) {
            // The client went away.
        }
    }

    @Test
    void handshakeConnectsAndPongsKeepTheConnection() throws Exception {
        BlockingQueue<String> pings = new LinkedBlockingQueue<>();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 takes a free port on the loopback address; the UDP socket only sends to the
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
             DatagramSocket udp = new DatagramSocket(0, LOOPBACK)) {
            new Thread(() -> serve(server, pings)).start();
            ControlClient client = new ControlClient();
            client.setOwner(new ConnectionOwner<ControlClient>() {
                @Override public void onTimeout(ControlClient socket) { events.add("timeout"); }
                @Override public void onClosed(ControlClient socket, String reason) { events.add("closed"); }
            });
            client.packetHandler = new ControlHandler() {
                @Override public void onControlPacket(ControlPacket o) { received.add("udp " + o.name + " " + o.args[0]); }
                @Override public void onPacketParsed(ControlPacket o) { received.add("tcp " + o.name + " " + o.args[0]); }
            };
            try {
                client.connect(new Command(LOOPBACK, server.getLocalPort()));
                // When connect returns the handshake is done: state 100, info holding the second
                // /info argument "1.2.3", and status 1.
                assertEquals(100, client.state.state);
                assertEquals("1.2.3", client.info);
                assertEquals(1, client.getStatus());
                // The /scene message written right after the split reply comes through
                // onPacketParsed, the TCP path.
                assertEquals("tcp /scene A", received.poll(5, TimeUnit.SECONDS));

                byte[] meter = osc("/meter", ",s", "-12");
                // Sent to the client's own UDP port, so it must come back through onControlPacket.
                udp.send(new DatagramPacket(meter, meter.length, LOOPBACK, client.udpTransport.getLocalPort()));
                assertEquals("udp /meter -12", received.poll(5, TimeUnit.SECONDS));

                // Pings go out every 2 s; the one at 4 s is only sent if the pong to the first
                // one was taken as a reply, else the 4 s timeout ends the connection there.
                assertEquals("/ping", pings.poll(5, TimeUnit.SECONDS));
                assertEquals("/ping", pings.poll(5, TimeUnit.SECONDS));
                // By the time of the second ping, neither a timeout nor a close has been reported.
                assertNull(events.poll());
            } finally {
                // Once the client is gone, the peer's read throws and its thread ends.
                client.disconnect();
            }
        }
    }
}
