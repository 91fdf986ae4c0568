package blob.dmix;

import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.mixermodel.MixerModel;
import blob.network.AbstractConnection;
import blob.protocol.ProtocolConfig;

/**
 * The dMix-128 series: one model, reached over socket.io (MixerDevice).
 */
public final class MixerType extends ConsoleDefinition
{

    /**
     * The connection made last; the session of the device it reports tells it of timeouts and
     * closes.
     */
    private MixerDevice connection;

    public MixerType()
    {
        name = "dMix-128";
        models.add(new ConsoleModel("dMix-128", 0));
    }

    @Override
    public final AbstractConnection createConnection(JsonNode settings)
    {
        // Kept so that createMixer can hand it to the protocol. A later call replaces it, so every
        // mixer made afterwards joins the connection made last, not the one it was made with.
        return connection = new MixerDevice(settings);
    }

    /**
     * Joins a new mixer model to the device's session and loads the state the mixer sent on
     * connect into it; offline (no device) the model stands alone.
     */
    @Override
    public final Mixer<?> createMixer(Device device, int modelId)
    {
        // A null device casts to null and skips the session setup below.
        DeviceInfo info = (DeviceInfo) device;
        MixerModel mixer = new MixerModel();
        mixer.factory = this;
        mixer.modelId = modelId;
        mixer.deviceInfo = info;

        if (info != null) {
            // The config has to be in place before the poll task starts.
            info.protocol.init(new ProtocolConfig(mixer, connection));
            info.protocol.getPollTask().start(false);
        }
        mixer.layOut();
        return mixer;
    }

}
