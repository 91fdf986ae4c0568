package blob.packet;

import blob.bytes.ByteBuf;

/**
 * A framed command packet: a command byte after the header. The base reads no body.
 */
public class FrameBase extends Packet {
    public byte command;

    public FrameBase(Header header) {
        super(header);
    }

    /**
     * Takes the command of a frame whose command byte was already read.
     */
    public FrameBase(Header header, FrameBase base) {
        // Copies only the command byte. Any body is read by read().
        super(header);
        this.command = base.command;
    }

    /**
     * Final, so every frame takes its command byte the same way: one byte, straight after the
     * header.
     */
    public final void readHeader(ByteBuf buffer) {
        command = buffer.readByte();
    }

    /**
     * This base has no body, so reading consumes nothing.
     */
    public void read(ByteBuf buffer) {
    }

    @Override
    protected byte[] body() {
        // The body is the command byte alone.
        return new byte[]{command};
    }
}
