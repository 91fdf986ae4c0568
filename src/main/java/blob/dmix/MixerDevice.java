/*
 * Device backend that connects through a socket client. Once the client returns from connect, it
 * reports the device with its firmware version and a protocol wrapping the same client.
 */
package blob.dmix;

import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.net.Command;
import blob.network.AbstractConnection;

/**
 * Device-backend for dMix-128 mixers.
 */
public final class MixerDevice extends AbstractConnection
{

    private final SocketClient client = new SocketClient();
    
    public MixerDevice(JsonNode settings)
    {
        super(settings);
        client.setOwner(this);
    }

    @Override
    public final void openConnection()
    {
        // Opening without a target is reported as an error; connections go through doConnect.
        onError("Not supported");
    }

    @Override
    public final void doConnect(Command target)
    {
        // The connect call returns once the INIT reply has arrived.
        client.connect(target);

        onConnected(new DeviceInfo(
                0, "dMix-128", client.fwVersion, target, new MixerProtocol(client)));
    }

    @Override
    public final void pause()
    {
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final void close()
    {
        client.disconnect();
    }

    @Override
    public final int parsePort(String port)
    {
        // Always 0; the client falls back to port 80 when the target port is not positive.
        return 0;
    }

}
