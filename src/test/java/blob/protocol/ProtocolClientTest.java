package blob.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.codecv1.CodecV1;
import blob.net.Command;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class ProtocolClientTest {
    @Test
    void keepAliveGoesOverUdpToThePortTheDeskNamed() throws Exception {
        QuDeskStandIn desk = new QuDeskStandIn(51326, 5, 1, new byte[0], new byte[0]);
        ProtocolClient client = new ProtocolClient();
        // With fast mode off, the client asks for mode 1, which is checked below.
        client.fastMode = false;
        try {
            client.connect(new Command(InetAddress.getLoopbackAddress()));
            // Version 5 selects the first codec, and the slow mode is asked for.
            assertInstanceOf(CodecV1.class, client.codec);
            assertEquals(1, desk.lastMode);
            // Polls every 50 ms for up to 5 s; two keep-alives show that they repeat.
            long end = System.currentTimeMillis() + 5000;
            while (desk.keepAlives.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(50);
            assertTrue(desk.keepAlives.get() >= 2, "keep-alives seen: " + desk.keepAlives.get());
        } finally {
            // Both are closed even when an assertion fails, so later tests can use the port again.
            client.disconnect();
            desk.close();
        }
    }
}
