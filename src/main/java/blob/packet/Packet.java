package blob.packet;

import blob.bytes.ByteBuf;

/**
 * One message of the device's SysEx stream: F0, a leading byte, the header, the body, F7. All
 * bytes between F0 and F7 are 7-bit MIDI data bytes.
 */
public abstract class Packet {
    /**
     * The leading byte after F0, which the framer skips: the "non-commercial" SysEx ID.
     */
    public static final int LEAD = 0x7D;

    public final Header header;

    protected Packet(Header header) {
        this.header = header;
    }

    /**
     * The bytes after the header.
     */
    protected abstract byte[] body();

    public final ByteBuf encode() {
        byte[] body = body();
        // Four framing bytes around the body: F0, the lead byte, the type and F7.
        ByteBuf out = new ByteBuf(body.length + 4);
        out.writeByte(0xF0);
        out.writeByte(LEAD);
        // Every listed type is below 0x80, as a data byte between F0 and F7 must be.
        out.writeByte(header.type);
        // Body bytes are written as they are; nothing here masks them to 7 bits.
        out.write(body);
        out.writeByte(0xF7);
        return out;
    }
}
