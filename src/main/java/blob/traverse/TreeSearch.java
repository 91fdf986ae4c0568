package blob.traverse;

import blob.datamodel.Node;
import blob.property.Property;
import blob.util.Pair;

/**
 * Provides search methods on trees.
 */
public final class TreeSearch {
    /**
         * Visits each item of the tree in order.
         * @param root The root.
         * @param visitor A {@code NodeVisitor} to be invoked at each item.
         * @return The item at index {@link Integer#MAX_VALUE}, or {@code null} if there is none.
         */
    public static Property<?> findFirstItem(final Node root, NodeVisitor visitor) {
        // Integer.MAX_VALUE is never reached in practice, so this visits every item and usually
        // returns null.
        return visitItems(root, Integer.MAX_VALUE, 0, visitor).first;
    }

    /** Invoked for each visited item. */
    public interface NodeVisitor {
        public void visit(final Node node, int index);
    }

    /**
     * Get the item at the given index, counting the items of the subtree depth-first from 0.
     * @param index The position from the start. The last index is limited by the number of items.
     * @return The item as found, or {@code null} if it does not exist.
     */
    public static Property getItemAt(final Node configNode, int index) {
        return visitItems(configNode, index, 0, (node, i) -> {}).first;
    }

    /**
     * Returns the found item, or null, together with the next free index, so the caller can carry
     * on counting across sibling subtrees.
     */
    private static Pair<Property<?>, Integer> visitItems(final Node n, final int index, int startIndex, NodeVisitor visitor) {
        Property<?> item;
        Pair<Property<?>, Integer> result;
        int idx = startIndex;

        for (Node child : n.getChildren()) {
            item = child.getDefaultProperty();

            result = visitItems(child, index, idx, visitor);
            idx = result.second;
            if(result.first != null) {
                return result;
            }

            // count the child's own item after its subtree
            if(item != null) {
                visitor.visit(child, idx);
                if (idx == index) {
                    return new Pair<Property<?>, Integer>(item, idx);
                }
                // A child's own item takes the index after its subtree's items, so the numbering
                // is post-order.
                idx++;
            }
            // Once the index has passed the target, no later sibling can match, so the search
            // stops early.
            if(idx > index) {
                return new Pair<Property<?>, Integer>(null, idx);
            }
        }
        return new Pair<Property<?>, Integer>(null, idx);
    }
}
