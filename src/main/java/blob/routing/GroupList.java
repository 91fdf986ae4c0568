package blob.routing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups in order, found by their id.
 */
public final class GroupList<T> implements Iterable<Group<T>> {
    private final List<Group<T>> groups = new ArrayList<>();

    public void add(Group<T> group) {
        groups.add(group);
    }

    /** The group of that id; null for none. */
    public Group<T> get(int id) {
        // Linear search; if ids repeat, the first group in order wins.
        for (Group<T> group : groups)
            if (group.id == id) return group;
        return null;
    }

    /** The item of that id (a Source's or a Route's) in the group of that id; null for none. */
    public Entry find(int id, int groupId) {
        Group<T> group = get(groupId);
        if (group == null) return null;
        for (T item : group.items)
            if (idOf(item) == id) return new Entry(group, item);
        return null;
    }

    /** A list of copies of the groups, holding the same items, for a caller to change on its own. */
    public GroupList<T> derive() {
        GroupList<T> copy = new GroupList<>();
        for (Group<T> group : groups) {
            Group<T> g = new Group<>(group.name, group.id, group.shortName);
            g.editable = group.editable;
            // Items are shared, not copied: a change to an item shows in both lists, but adding or
            // removing items in one doesn't.
            g.items.addAll(group.items);
            copy.add(g);
        }
        return copy;
    }

    @Override
    public Iterator<Group<T>> iterator() {
        return groups.iterator();
    }

    private static int idOf(Object item) {
        // Anything that is not a Route is cast to Source, so a list of any other type throws
        // ClassCastException here.
        return item instanceof Route ? ((Route<?>) item).id : ((Source) item).id;
    }
}
