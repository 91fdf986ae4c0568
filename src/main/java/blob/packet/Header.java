package blob.packet;

import blob.bytes.ByteBuf;

/**
 * The type byte that starts every packet: 0x10 and 0x30 framed commands, 0x20 info, 0x00 fragment.
 */
public final class Header {
    public byte type;

    public void read(ByteBuf buffer) {
        // Consumes one byte. The lead byte must already have been skipped.
        type = buffer.readByte();
    }
}
