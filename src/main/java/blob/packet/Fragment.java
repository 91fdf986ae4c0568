package blob.packet;

import blob.bytes.ByteBuf;
import blob.server.SeptetCodec;

/**
 * One part (type 0x00) of a payload too long for one message: its index, the index of the last
 * part, then its share of the payload. The payload travels in 7-bit septet groups.
 */
public final class Fragment extends Packet {
    public int index;
    public int lastIndex;
    public ByteBuf payload = new ByteBuf(0);

    public Fragment(Header header) {
        super(header);
    }

    public void read(ByteBuf buffer) {
        // Each index is a single 7-bit data byte, so it lies in 0..127 and a payload can have at
        // most 128 parts.
        index = buffer.readByte();
        lastIndex = buffer.readByte();
        // Sized to what remains, so the loop below fills it exactly.
        payload = new ByteBuf(buffer.remaining());
        while (buffer.remaining() > 0) payload.writeByte(buffer.readByte());
    }

    /**
     * Once all parts are appended: turns the gathered septets back into the 8-bit payload.
     */
    public void assemble() {
        // Call this once. A second call would pack bytes that are already packed.
        byte[] bytes = SeptetCodec.packSeptets(payload.toByteArray());
        payload = new ByteBuf(bytes.length);
        payload.write(bytes);
    }

    @Override
    protected byte[] body() {
        byte[] part = payload.toByteArray();
        byte[] body = new byte[part.length + 2];
        // The casts keep only the low 8 bits of each index.
        body[0] = (byte) index;
        body[1] = (byte) lastIndex;
        System.arraycopy(part, 0, body, 2, part.length);
        return body;
    }
}
