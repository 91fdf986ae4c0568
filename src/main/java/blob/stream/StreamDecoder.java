package blob.stream;

import blob.bytes.ByteBuf;

/**
 * Base of decoders fed with chunks: gathers the number of bytes still needed into the buffer.
 */
public abstract class StreamDecoder<B extends ByteBuf> {
    protected final B buffer;
    /**
     * Bytes still missing for the current item; it drops by each amount fill takes.
     */
    protected int needed;

    protected StreamDecoder(B buffer) {
        this.buffer = buffer;
    }

    /**
     * Moves up to needed bytes of data[offset..end) into the buffer and returns the new offset.
     */
    protected final int fill(byte[] data, int offset, int end) {
        // Never takes more than needed, so bytes of the next item stay in data for the caller.
        int count = Math.min(needed, end - offset);
        buffer.append(data, offset, count);
        needed -= count;
        return offset + count;
    }
}
