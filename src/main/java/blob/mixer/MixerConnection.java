package blob.mixer;

import java.net.InetSocketAddress;

/**
 * The session with a mixer: online over a transport, or offline.
 */
public interface MixerConnection<T> {
    Mixer<T> getMixer();

    boolean isOffline();

    /**
     * Where the mixer is reached; null while offline.
     */
    InetSocketAddress getTransport();
}
