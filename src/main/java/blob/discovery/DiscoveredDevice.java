package blob.discovery;

import java.net.InetAddress;

/**
 * A mixer a search has found: the model byte it reports, its firmware version and its address.
 */
public class DiscoveredDevice {
    /**
     * A Java byte, so model bytes above 127 read as negative.
     */
    public byte status;
    public String version;
    public InetAddress address;
}
