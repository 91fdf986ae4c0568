package blob.tick;

import blob.util.Executable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work run on each tick of the app.
 */
public final class TickGroup {
    /**
     * Copy-on-write, so members can be added or removed while another thread iterates the list.
     */
    private final List<Executable> members = new CopyOnWriteArrayList<>();

    public void add(Executable e) {
        members.add(e);
    }

    public void remove(Executable e) {
        members.remove(e);
    }
}
