/*
 * Timed keep-alive on the UDP socket whose ping is one fixed frame.
 */
package blob.protocol;

import blob.transport.UdpSocket;
import blob.timer.TimedTask;

public final class KeepAliveTask extends TimedTask
{
    public KeepAliveTask(UdpSocket channel, ProtocolClient owner) {
        super(channel, owner, 20000, 1000);
    }

    @Override
    public final byte[] createPing() {
        // Begins with 127, the marker FrameDecoder reads as a header start, followed by five
        // header bytes.
        return new byte[] {
            0x7F,
            0x05, 0x00,
            0x00, 0x00, 0x00
        };
    }
}
