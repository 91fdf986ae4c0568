package blob.model;

import java.util.ArrayList;
import java.util.List;

/** A titled group of an item's fields. */
public final class Section {
    public final String title;
    /**
     * Mutable; the caller adds the fields after construction.
     */
    public final List<Field<?>> fields = new ArrayList<>();

    public Section(String title) {
        this.title = title;
    }
}
