package blob.connection;

import blob.json.JsonNode;
import blob.net.Command;
import blob.network.AbstractConnection;

/**
 * Connection of a console family whose wire protocol the program does not speak: it reports
 * that it can not connect.
 */
public final class ModelConnection extends AbstractConnection {
    /**
     * @param settings   the user's connection settings
     * @param paramCount the console type's param count
     */
    public ModelConnection(JsonNode settings, int paramCount) {
        // paramCount is taken and not kept.
        super(settings);
    }

    @Override
    public void openConnection() {
        // Failure is reported through onError, not thrown.
        onError("Not supported");
    }

    @Override
    protected void doConnect(Command info) {
        onError("Connecting to this console is not supported");
    }

    @Override
    public void pause() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void close() {
    }

    @Override
    protected int parsePort(String value) {
        // Every port value gives 0.
        return 0;
    }
}
