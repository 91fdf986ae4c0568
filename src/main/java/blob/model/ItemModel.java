package blob.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** What the item editor shows of an item: its sections of fields. */
public final class ItemModel implements Iterable<Section> {
    public final List<Section> sections = new ArrayList<>();

    /**
     * Iterates the live list, in the order the sections were added.
     */
    @Override public Iterator<Section> iterator() {
        return sections.iterator();
    }
}
