package blob.frames;

import blob.bytes.ByteBuf;

/**
 * Cuts received bytes into frames, however the bytes arrive split, and hands each to the handler.
 */
public final class FrameReader {
    public Handler handler;
    private final ByteBuf buffer;
    private int held;
    private int pending = -1;

    public FrameReader(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public void write(byte[] bytes, int length) {
        if (buffer.capacity() - held < length)
            buffer.grow(length);
        buffer.append(bytes, 0, length);
        held += length;
        while (pending >= 0 ? held >= pending : held >= 2) {
            if (pending < 0) {
                pending = (buffer.readByte() & 0xFF) << 8 | buffer.readByte() & 0xFF;
                held -= 2;
                buffer.compact();
                continue;
            }
            byte[] payload = new byte[pending];
            for (int i = 0; i < pending; i++)
                payload[i] = buffer.readByte();
            held -= pending;
            pending = -1;
            buffer.compact();
            handler.onFrame(new Frame(payload));
        }
    }

    public interface Handler {
        void onFrame(Frame frame);
    }
}
