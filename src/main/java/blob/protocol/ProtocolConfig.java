package blob.protocol;

import blob.mixer.Mixer;
import blob.network.ConnectionOwner;

/**
 * What a session joins: the mixer model it keeps in sync, and the owner told when its socket
 * times out or closes (the connection that reported the device).
 */
public final class ProtocolConfig {
    public final Mixer<?> mixer;
    public final ConnectionOwner<?> owner;

    /**
     * Neither argument is checked; both fields stay fixed for the session's life.
     */
    public ProtocolConfig(Mixer<?> mixer, ConnectionOwner<?> owner) {
        this.mixer = mixer;
        this.owner = owner;
    }
}
