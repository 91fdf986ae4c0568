package blob.menu;

import java.util.ArrayList;
import java.util.List;

/** The menu of an action: its top entries, in order. */
public class Menu<T> {

    /**
     * Keeps insertion order and allows duplicates.
     */
    public final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }
}
