/*
 * Callback for control packets: onControlPacket for UDP and onPacketParsed for TCP packets the
 * client passes on.
 */
package blob.control;

import blob.net.Callback;

public interface ControlHandler extends Callback<ControlPacket>
{
    void onControlPacket(ControlPacket o);
}
