/*
 * read copies every byte left after the command byte; body puts the command back in front of them
 * for Packet.encode to frame.
 */
package blob.packet;

import blob.bytes.ByteBuf;

/**
 * A framed command with data: every byte after the command.
 */
public final class DataPacket extends FrameBase {
    public byte[] data = new byte[0];

    public DataPacket(Header header) {
        super(header);
    }

    public DataPacket(Header header, FrameBase base) {
        super(header, base);
    }

    @Override
    public void read(ByteBuf buffer) {
        data = new byte[buffer.remaining()];
        for (int i = 0; i < data.length; i++) data[i] = buffer.readByte();
    }

    @Override
    protected byte[] body() {
        // One extra byte for the command, so an empty data array encodes as the command alone.
        byte[] body = new byte[data.length + 1];
        body[0] = command;
        System.arraycopy(data, 0, body, 1, data.length);
        return body;
    }
}
