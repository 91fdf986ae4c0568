package blob.mixer;

import blob.connection.ConnectionEvents;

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

    /**
     * The listeners told when the session connects and reconnects.
     */
    default ConnectionEvents events() {
        // Every session of the same mixer shares these listeners, because they are held by the
        // mixer.
        return getMixer().events;
    }
}
