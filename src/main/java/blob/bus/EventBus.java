package blob.bus;

import blob.app.ConsoleMirror;
import blob.frames.Frame;
import blob.mixer.Mixer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the console frames of one mixer session between the mirrors of its websocket clients.
 */
public final class EventBus {
    /**
     * Copy-on-write lets mirrors be added or removed while post() iterates; each iteration sees a
     * snapshot.
     */
    private final List<ConsoleMirror> mirrors = new CopyOnWriteArrayList<>();

    /**
     * Starts the session of a newly connected mixer; mirrors of the one before are dropped.
     */
    public void attach(Mixer<?> mixer) {
        mirrors.clear();
    }

    public void add(ConsoleMirror mirror) {
        mirrors.add(mirror);
    }

    public void remove(ConsoleMirror mirror) {
        mirrors.remove(mirror);
    }

    /**
     * Hands the frame to every mirror but the one it came from.
     */
    public void post(Frame frame, ConsoleMirror from) {
        for (ConsoleMirror mirror : mirrors)
            if (mirror != from)
                mirror.receive(frame);
    }
}
