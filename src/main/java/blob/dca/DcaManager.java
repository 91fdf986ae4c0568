package blob.dca;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-side DCA groups of the connected mixer, in order.
 */
public class DcaManager {
    public final List<Dca> entries = new CopyOnWriteArrayList<>();

    public List<Dca> getEntries() {
        return entries;
    }

    public Dca create() {
        Dca dca = new Dca();
        entries.add(dca);
        return dca;
    }

    public void remove(Dca dca) {
        entries.remove(dca);
    }

    /**
     * Entry i of the new order is the old entry at newIndices[i].
     */
    public void reorder(List<Integer> newIndices) {
        List<Dca> old = new ArrayList<>(entries);
        List<Dca> reordered = new ArrayList<>();
        for (int index : newIndices)
            reordered.add(old.get(index));
        entries.clear();
        entries.addAll(reordered);
    }
}
