package blob.packet;

/**
 * Framed command 0x00, a control frame.
 */
public final class ControlPacket extends FrameBase {
    /**
     * Takes the command byte from a FrameBase that has already read it.
     */
    public ControlPacket(Header header, FrameBase base) {
        super(header, base);
    }
}
