/*
 * Checks the Packet frame format and PacketDecoder. Frames are encoded, fed to a decoder one by
 * one, several to a chunk, and with a 256-byte payload, and the decoder must give back code,
 * length and text each time. Each decoded packet is written as "code:length:text" into a list that
 * the tests compare.
 */
package blob.websocket2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PacketTest {
    /**
     * JUnit makes a new instance per test, so the list starts empty in each test.
     */
    private final List<String> decoded = new ArrayList<>();
    private final PacketDecoder decoder = new PacketDecoder();

    {
        // The sink is set in an instance initializer so it exists before any test method feeds the
        // decoder.
        decoder.sink = packet -> decoded.add(packet.code + ":" + packet.length + ":" + packet.getText());
    }

    @Test
    void framesCarryLengthCodePayloadAndCheckBytes() {
        byte[] frame = Packet.fromString("AB").encode();
        // The check bytes are the big-endian sum of all bytes before them: 0x80 + 5 + 57 + 65 + 66
        // = 321 = 0x0141, giving 0x01 and 0x41. 57 is the code fromString gives.
        int sum = 0x80 + 5 + 57 + 'A' + 'B';
        assertArrayEquals(new byte[] {(byte) 0x80, 5, 57, 'A', 'B', (byte) (sum >> 8), (byte) sum}, frame);
    }

    @Test
    void framesDecodeOneAfterAnother() {
        for (String text : new String[] {"FW_VER=1.0", "X"}) {
            byte[] frame = Packet.fromString(text).encode();
            decoder.decode(frame, 0, frame.length);
        }
        // The length field is the payload length: ten characters in "FW_VER=1.0".
        assertEquals(List.of("57:10:FW_VER=1.0", "57:1:X"), decoded);
    }

    @Test
    void oneChunkMayHoldSeveralFrames() {
        // Two frames are copied back to back into one array, so the decoder must find the second
        // frame where the first ends.
        byte[] a = Packet.fromString("A").encode(), b = Packet.fromString("BC").encode();
        byte[] chunk = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, chunk, a.length, b.length);
        decoder.decode(chunk, 0, chunk.length);
        // the mixer's datagrams on the local port reach the client's listener too
        WebSocketClient client = new WebSocketClient();
        client.listener = decoder.sink;
        // Given the same sink, the client's datagram path gives the same two packets again, so
        // four entries are expected.
        client.onPacket(chunk, chunk.length, null, 0);
        assertEquals(List.of("57:1:A", "57:2:BC", "57:1:A", "57:2:BC"), decoded);
    }

    @Test
    void longFramesUseTheExtendedLength() {
        // 256 payload bytes plus five more make 261.
        byte[] frame = new Packet(256).encode();
        assertEquals(261, frame.length);
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xFF, 3}, java.util.Arrays.copyOf(frame, 3));
        decoder.decode(frame, 0, frame.length);
        assertEquals(1, decoded.size());
        // The decoder must read the same long-length form the encoder wrote to report all 256
        // payload bytes.
        assertEquals("256", decoded.get(0).split(":")[1]);
    }
}
