/*
 * An ArrayList that calls onChanged on each registered listener after add(T), remove(int) and
 * clear. Only these three overrides call changed(); the other inherited mutators notify no one.
 */
package blob.lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that tells its listeners when entries are added or removed.
 */
public class ObservableList<T> extends ArrayList<T> {
    /**
     * Copy-on-write lets a listener add or remove listeners while changed() is iterating over
     * them.
     */
    private final List<ListListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ListListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean add(T entry) {
        // The change comes first, so listeners already see the new entry.
        super.add(entry);
        changed();
        return true;
    }

    @Override
    public T remove(int row) {
        T entry = super.remove(row);
        changed();
        return entry;
    }

    @Override
    public void clear() {
        super.clear();
        changed();
    }

    private void changed() {
        for (ListListener listener : listeners)
            listener.onChanged(this);
    }
}
