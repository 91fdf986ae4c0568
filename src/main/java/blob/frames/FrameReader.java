package blob.frames;

import blob.bytes.ByteBuf;
import blob.stream.StreamDecoder;

/**
 * Cuts received bytes into frames, however the bytes arrive split, and hands each to the handler.
 */
public final class FrameReader extends StreamDecoder<ByteBuf> {
    public Handler handler;
    /** Payload length of the frame being read; -1 while its length is read. */
    private int payloadLength = -1;

    public FrameReader(ByteBuf buffer) {
        super(buffer);
        // The reader starts by waiting for the two length bytes.
        needed = 2;
    }

    public void write(byte[] bytes, int length) {
        int offset = 0;
        while (true) {
            offset = fill(bytes, offset, length);
            // Input ran out partway through; the next write carries on from here.
            if (needed != 0)
                return;
            if (payloadLength < 0) {
                // Big-endian length, masked to 0 to 65535; it becomes the byte count to wait for
                // next.
                payloadLength = needed = (buffer.readByte() & 0xFF) << 8 | buffer.readByte() & 0xFF;
                buffer.compact();
                // The buffer must hold a whole payload, as the payload is read only once complete.
                if (buffer.capacity() < payloadLength)
                    buffer.grow(payloadLength - buffer.capacity());
                // Loops to wait for the payload; one write may hold several frames.
                continue;
            }
            byte[] payload = new byte[payloadLength];
            for (int i = 0; i < payloadLength; i++)
                payload[i] = buffer.readByte();
            buffer.compact();
            // Reset before the handler runs, so the reader already expects the next length.
            payloadLength = -1;
            needed = 2;
            handler.onFrame(new Frame(payload));
        }
    }

    public interface Handler {
        void onFrame(Frame frame);
    }
}
