package blob.dv;

import blob.mixer.Mixer;

/**
 * The session with the connected mixer, as preset actions load into it; the mixer is null while
 * none is connected.
 */
public final class Session {
    public final Mixer<?> mixer;

    public Session(Mixer<?> mixer) {
        this.mixer = mixer;
    }
}
