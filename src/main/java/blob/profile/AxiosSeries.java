package blob.profile;

import blob.connection.Connection;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.network.AbstractConnection;
import blob.protocol.ProtocolConfig;

/**
 * The Axios series as AxiosPlugin describes it: one model, Axios 24, reached over Connection.
 */
public final class AxiosSeries extends ConsoleDefinition {

    /**
     * The connection made last; the session of the device it reports tells it of timeouts and
     * closes.
     */
    private Connection connection;

    public AxiosSeries() {
        name = "Axios";
        canSearch = true;
        models.add(new ConsoleModel("Axios 24", 0));
    }

    /**
     * The name of the model with the id, or null.
     */
    public String getModelName(int id) {
        for (ConsoleModel model : models)
            if (model.id == id)
                return model.name;
        return null;
    }

    @Override
    public AbstractConnection createConnection(JsonNode settings) {
        return connection = new Connection(settings);
    }

    /**
     * A mixer model joined to the device's session, which asks the mixer for the values of the
     * model's parameters; offline (no device) the model has no session.
     */
    @Override
    public Mixer<?> createMixer(Device device, int modelId) {
        DeviceInfo info = (DeviceInfo) device;
        Mixer<Object> mixer = new Mixer<Object>() {
        };
        mixer.factory = this;
        mixer.modelId = modelId;
        mixer.deviceInfo = info;
        if (info != null)
            info.protocol.init(new ProtocolConfig(mixer, connection));
        return mixer;
    }
}
