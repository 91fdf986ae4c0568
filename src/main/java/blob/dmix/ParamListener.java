/*
 * Serializes each changed property into a one-key JSON object and sends it over the socket client
 * taken from the attached protocol.
 */
package blob.dmix;

import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.params.AbstractParamListener;
import blob.property.Property;
import blob.protocol.Protocol;

/**
 * Sends parameter-updates to connected devices.
 */
public final class ParamListener extends AbstractParamListener {

    /**
     * Socket.io connection.
     */
    private SocketClient client;

    @Override
    public final void attach(Protocol<?, ?> protocol, Mixer<?> mixer) {
        super.attach(protocol, mixer);
        // The protocol's connection must be a SocketClient, or the cast throws.
        client = (SocketClient) protocol.getConnection();
    }

    @Override
    public final <T> void onUpdate(Property<T> property) {
        T value = property.get();
        if (value == null) return;

        String basePath = property.getKey();

        // The key is the property's path, and booleans are sent as 1 or 0, so true under
        // "i.3.mute" becomes {"i.3.mute":1}. A value of any other type leaves the object empty,
        // and it is still sent.
        JsonNode result = new JsonNode();
        if (value instanceof String)
            result.putString(basePath, (String) value);
        else if (value instanceof Boolean)
            result.put(basePath,
                    ((Boolean) value).booleanValue() ? 1 : 0);
        else if (value instanceof Float)
            result.put(basePath, ((Float) value).floatValue());
        else if (value instanceof Integer)
            result.put(basePath, ((Integer) value).intValue());
        else if (value instanceof JsonNode)
            result.putObject(basePath, (JsonNode) value);

        client.sendData(result);
    }

}
