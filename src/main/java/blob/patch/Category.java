package blob.patch;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of entries (ports or options); prefix starts the labels of generated options.
 */
public final class Category<T> {
    public final String name;
    public final int id;
    public final String prefix;
    /**
     * Starts empty; callers such as BusOptions.addChannels fill it.
     */
    public final List<T> entries = new ArrayList<>();

    /**
     * The name also serves as the prefix of generated labels.
     */
    public Category(String name, int id) {
        this(name, id, name);
    }

    public Category(String name, int id, String prefix) {
        this.name = name;
        this.id = id;
        this.prefix = prefix;
    }
}
