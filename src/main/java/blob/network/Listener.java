package blob.network;

import blob.device.Device;

/**
 * Receives connection lifecycle events; errors and warnings arrive as plain message strings.
 */
public interface Listener {
    void onConnected(Device device);

    void onDisconnected(Device device);

    void onError(String message);

    void onWarning(String message);

    /**
     * A mixer a search has found; listeners that do not search ignore it.
     */
    default void onDiscovered(Device device) {
    }
}
