package blob.console;

import blob.json.JsonNode;

/**
 * Where a client's console data goes.
 */
public interface ConsoleSink {
    /**
     * A value of the data tree at path, in the format the client asked for.
     */
    void sendData(String path, String format, Object data);

    /**
     * Sends a whole JSON node, without a path or a format.
     */
    void send(JsonNode node);
}
