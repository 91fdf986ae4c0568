package blob.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of items (sources or routes) known by its id; editable groups take patching.
 */
public final class Group<T> {
    public final String name;
    public final int id;
    public final String shortName;
    /**
     * The reference is final, but items can be added and removed.
     */
    public final List<T> items = new ArrayList<>();
    public boolean editable;

    /**
     * The short name defaults to the full name.
     */
    public Group(String name, int id) {
        this(name, id, name);
    }

    public Group(String name, int id, String shortName) {
        this.name = name;
        this.id = id;
        this.shortName = shortName;
    }
}
