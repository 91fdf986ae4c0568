/*
 * Collects every leaf visited by a TreeWalker, together with its path, into the public items list
 * in visit order.
 */
package blob.traverse;

import blob.datamodel.ConfigHolder;
import blob.datamodel.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to collect items en bloc.
 */
public final class ItemCollector<T extends Node> implements TreeWalker.ItemVisitor {
    private boolean collectItem(T node, String path) {
        if (node.getConfig().isLeaf()) {
            items.add(new CollectedItem<>(node, path));
        }
        // Always returning true keeps the walk descending into every subtree, including those of
        // inner nodes that are not collected.
        return true;
    }

    @Override
    public final boolean itemVisited(ConfigHolder node, String path, int level) {
        return collectItem((T) node, path);
    }

    /** A collected item. */
    public final static class CollectedItem<T extends ConfigHolder> {
        public final T node;
        public final String path;

        public CollectedItem(final T node, final String path) {
            this.node = node;
            this.path = path;
        }
    }

    /**
     * The collected items.
     */
    public List<ItemCollector.CollectedItem<T>> items;

    public ItemCollector() {
        // The list is never cleared, so reusing a collector for another walk appends to the
        // earlier results.
        this.items = new ArrayList<CollectedItem<T>>();
    }
}
