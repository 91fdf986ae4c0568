package blob.packet;

/**
 * Framed command 0x01, a ping.
 */
public final class PingPacket extends FrameBase {
    public PingPacket(Header header, FrameBase base) {
        super(header, base);
    }
}
