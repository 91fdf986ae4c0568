package blob.discovery;

/**
 * Told of each mixer a Discovery finds.
 */
public interface DiscoveryListener {
    /**
     * Called once for each mixer found, with its model byte, version and address.
     */
    void onDeviceFound(DiscoveredDevice device);
}
