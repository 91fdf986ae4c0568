package blob.dv;

import blob.cldevice.ClDevice;
import blob.effect.EffectRack;
import blob.mixer.Mixer;
import blob.yx.SceneTrack;
import blob.yx.Track;

/**
 * The session with the connected mixer, as preset actions load into it; the mixer is null while
 * none is connected.
 */
public final class Session {
    public final Mixer<?> mixer;

    /** The mixer's effect rack (a CL mixer's) and show track; null where the mixer has none. */
    public EffectRack<?> rack;
    public Track track;

    public Session(Mixer<?> mixer) {
        this.mixer = mixer;
        // instanceof is false for null, so without a mixer the rack is null too.
        rack = mixer instanceof ClDevice ? ((ClDevice) mixer).rack : null;
        // Each session gets a fresh show track, and there is none without a mixer.
        track = mixer == null ? null : new SceneTrack();
    }
}
