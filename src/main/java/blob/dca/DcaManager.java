package blob.dca;

import blob.channel.ChannelService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-side DCA groups of the connected mixer, in order; the data tree follows them under
 * "idca".
 */
public class DcaManager extends ChannelService<Dca> {

    public List<Dca> getEntries() {
        // The live list, not a copy; changes made through it call neither entryChanged nor reset.
        return entries;
    }

    public Dca create() {
        Dca dca = new Dca(this);
        entries.add(dca);
        entryChanged(dca);
        return dca;
    }

    public void remove(Dca dca) {
        entries.remove(dca);
        reset();
    }

    /**
     * Entry i of the new order is the old entry at newIndices[i].
     */
    public void reorder(List<Integer> newIndices) {
        List<Dca> old = new ArrayList<>(entries);
        List<Dca> reordered = new ArrayList<>();
        // Each index must be in range: [2, 0, 1] moves the old third entry to the front; a
        // repeated index duplicates an entry, and an index left out drops it.
        for (int index : newIndices)
            reordered.add(old.get(index));
        entries.clear();
        entries.addAll(reordered);
        reset();
    }
}
