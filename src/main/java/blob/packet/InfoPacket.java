package blob.packet;

import blob.bytes.ByteBuf;

/**
 * An info packet (type 0x20): every byte after the header.
 */
public final class InfoPacket extends Packet {
    public byte[] data = new byte[0];

    public InfoPacket(Header header) {
        super(header);
    }

    public void read(ByteBuf buffer) {
        // Everything after the header is data. An empty remainder gives an empty array.
        data = new byte[buffer.remaining()];
        for (int i = 0; i < data.length; i++) data[i] = buffer.readByte();
    }

    @Override
    protected byte[] body() {
        // The data is the whole body. Unlike DataPacket, no command byte comes first.
        return data;
    }
}
