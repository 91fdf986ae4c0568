package blob.packet;

/**
 * Framed command 0x21, the device's error reply.
 */
public final class ErrorPacket extends FrameBase {
    /**
     * Takes the command byte from a FrameBase that has already read it.
     */
    public ErrorPacket(Header header, FrameBase base) {
        super(header, base);
    }
}
