package blob.mixer;

import blob.connection.ConnectionEvents;
import blob.transport.Channel;

/**
 * The session with a mixer: online over a transport, or offline.
 */
public interface MixerConnection<T> {
    Mixer<T> getMixer();

    boolean isOffline();

    Channel getTransport();

    /**
     * The listeners told when the session connects and reconnects.
     */
    ConnectionEvents events();
}
