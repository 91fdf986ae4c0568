/*
 * Runs a DiscoveryClient with two service names over a UdpSocket aimed at a local DatagramSocket
 * responder. The test first reads the queries, checking that each name goes out alone as one PTR
 * question and in the order given. It then sends four hand-built replies, and only the complete
 * response carrying a wanted name, with its record name compressed, may reach the JoinHandler. The
 * answer helper writes those raw DNS messages byte by byte.
 */
package blob.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.discovery.JoinHandler;
import blob.dns.DnsMessage;
import blob.transport.UdpSocket;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DiscoveryClientTest {
    @Test
    void handlerGetsTheAnswerForItsNameAndNotOthers() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (DatagramSocket responder = new DatagramSocket(0, loopback)) {
            responder.setSoTimeout(5000);
            // The second argument is the responder's port, so queries go to it.
            UdpSocket socket = new UdpSocket(0, responder.getLocalPort());
            socket.setLocalAddress(loopback);
            socket.setTargetAddress(loopback);
            BlockingQueue<DnsMessage> found = new LinkedBlockingQueue<>();
            // Each message the client passes on lands in the queue that the test polls.
            JoinHandler handler = found::add;
            DiscoveryClient client = new DiscoveryClient(new String[]{"_mixer._tcp.local", "_desk._udp.local"}, handler, socket);
            client.start(null);

            // Each target goes out in its own query with its one question.
            List<String> asked = new ArrayList<>();
            // The last query is kept outside the loop so its sender address can serve as the
            // target for the replies.
            DatagramPacket query = null;
            for (int n = 0; n < 2; n++) {
                query = new DatagramPacket(new byte[512], 512);
                responder.receive(query);
                DnsMessage m = DnsMessage.decode(query.getData(), query.getLength());
                assertEquals(1, m.questions.size());
                // Type 12 is the DNS PTR record type.
                assertEquals(12, m.questions.get(0).type);
                asked.add(m.questions.get(0).name);
            }
            assertEquals(List.of("_mixer._tcp.local", "_desk._udp.local"), asked);

            // A wrong name, a query and a cut-off message are ignored; the match that follows,
            // its name compressed, arrives alone.
            byte[] wrong = answer("_other._tcp.local", 0x8400, false);
            byte[] question = answer("_mixer._tcp.local", 0, false);
            // Twenty bytes are the 12-byte header, the 7 bytes of the "_mixer" label and the
            // length byte of "_tcp", so the message ends inside the name.
            byte[] cut = Arrays.copyOf(answer("_mixer._tcp.local", 0x8400, false), 20);
            byte[] right = answer("_mixer._tcp.local", 0x8400, true);
            // The match goes last, so if an earlier message were wrongly passed on, poll would
            // return it first and the label check would fail.
            for (byte[] b : new byte[][]{wrong, question, cut, right}) {
                responder.send(new DatagramPacket(b, b.length, query.getSocketAddress()));
            }
            DnsMessage match = found.poll(5, TimeUnit.SECONDS);
            // Seeing the plain labels shows the record name was followed through its pointer to
            // the question's name.
            assertEquals(List.of("_mixer", "_tcp", "local"), match.answers.get(0).labels);
            client.stop();
        }
    }

    /**
     * A message with one PTR record for name, its data a pointer back to that name; compressed puts
     * the name in a question and points the record's name at it.
     */
    static byte[] answer(String name, int flags, boolean compressed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: ID 0, the flags, one question only when compressed, one answer, and no authority
        // or additional records.
        out.writeBytes(new byte[]{0, 0, (byte) (flags >> 8), (byte) flags, 0, (byte) (compressed ? 1 : 0), 0, 1, 0, 0, 0, 0});
        // The name is written as length-prefixed labels ending in a zero byte, starting at offset
        // 12; for "_mixer._tcp.local" it takes 19 bytes.
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
        }
        out.write(0);
        // When compressed, the name just written is the question, with type PTR and class IN, and
        // the record's name is the pointer 0xC0 12 back to offset 12.
        if (compressed) out.writeBytes(new byte[]{0, 12, 0, 1, (byte) 0xC0, 12});
        // Type PTR, class IN, a TTL of 120, a data length of 2, and data that is a pointer to
        // offset 12.
        out.writeBytes(new byte[]{0, 12, 0, 1, 0, 0, 0, 120, 0, 2, (byte) 0xC0, 12});
        return out.toByteArray();
    }
}
