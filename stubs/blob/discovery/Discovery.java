package blob.discovery;

import java.net.InetAddress;

/**
 * Stands in for the mixer search of the Axios family, whose protocol the code does not show: it
 * finds no mixer, so its listener is never told of one. Mixers are connected by address.
 */
public final class Discovery {
    private DiscoveryListener listener;

    public void setListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    /**
     * Searches from the local address: nothing is sent, so nothing is found.
     */
    public void start(InetAddress localAddress) {
    }

    public void stop() {
    }
}
