/*
 * Feeds a frame decoder byte chunks and records, through its packet listener, each info frame and
 * each message it completes. Messages come from a factory that always builds a Raw, which copies
 * as many payload bytes as the header's length gives. The recorded text therefore shows the type,
 * the last two payload bytes and the length of each message.
 */
package blob.framing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.bytes.ByteBuf;
import blob.message.InfoMessage;
import blob.message.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FrameDecoderTest {
    /** Keeps the payload bytes it is given. */
    static final class Raw extends Message {
        byte[] payload = new byte[0];

        @Override
        public boolean decode(ByteBuf buffer) {
            payload = new byte[header.length];
            for (int n = 0; n < payload.length; n++) payload[n] = buffer.readByte();
            return true;
        }
    }

    @Test
    void infoFramesMessagesAndPayloadsSplitAcrossChunks() {
        List<String> seen = new ArrayList<>();
        FrameDecoder decoder = new FrameDecoder(type -> new Raw());
        decoder.listener = new PacketListener() {
            @Override
            public void onInfo(InfoMessage info) {
                seen.add("info " + Arrays.toString(info.data));
            }

            @Override
            public void onMessage(Message message) {
                byte[] payload = ((Raw) message).payload;
                // Math.max keeps the range valid for payloads shorter than two bytes, so a
                // length-0 message prints [].
                seen.add("type " + message.header.type + " " + Arrays.toString(Arrays.copyOfRange(payload, Math.max(0, payload.length - 2), payload.length)) + " of " + payload.length);
            }

            @Override
            public void onReply(Message message) {
            }
        };
        byte[] big = new byte[6 + 300];
        big[0] = 0x7F;
        big[1] = 9;
        // Bytes 4 and 5 hold the length, high byte first: 1 * 256 + 44 = 300, matching the 300
        // payload bytes after the 6-byte header.
        big[4] = 1;
        big[5] = 44;
        big[big.length - 1] = 77;

        // 0xF7 starts an info frame of 7 data bytes; the next six bytes in the same chunk are a
        // type-5 message of length 0.
        decoder.decode(new byte[]{(byte) 0xF7, 1, 2, 3, 4, 5, 6, 7, 0x7F, 5, 0, 0, 0, 0}, 0, 14);
        // A 300-byte payload outgrows the 120-byte buffer and comes in three chunks.
        decoder.decode(Arrays.copyOfRange(big, 0, 3), 0, 3);
        decoder.decode(Arrays.copyOfRange(big, 3, 200), 0, 197);
        decoder.decode(Arrays.copyOfRange(big, 200, big.length), 0, big.length - 200);
        assertEquals(List.of("info [1, 2, 3, 4, 5, 6, 7]", "type 5 [] of 0", "type 9 [0, 77] of 300"), seen);

        // After a byte that starts no frame the decoder waits for the next frame.
        decoder.decode(new byte[]{0x11}, 0, 1);
        decoder.decode(new byte[]{0x7F, 6, 0, 0, 0, 2, 8, 9}, 0, 8);
        assertEquals("type 6 [8, 9] of 2", seen.get(3));
    }
}
