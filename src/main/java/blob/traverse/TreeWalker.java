package blob.traverse;

import blob.datamodel.ConfigHolder;
import blob.datamodel.Node;

import java.util.ArrayList;
import java.util.List;

/** Walks over a tree. */
public abstract class TreeWalker<T extends ConfigHolder> {
    /** Callback for visited items. */
    public interface ItemVisitor<T extends ConfigHolder> {
        public boolean itemVisited(T item, String path, int level);
    }

    /** The filter for excluding nodes. */
    public NodeFilter filter = (path, config) -> false;

    /**
     * This implementation visits all {@link blob.model.Node}s in a {@code blob.model.Node} tree.
     */
    public static final class NodeTreeWalker extends TreeWalker<blob.model.Node> {
        @Override
        protected final List<blob.model.Node> getChildren(blob.model.Node node) {
            // A copy is returned, so the walk does not break if the child map changes while the
            // walk is running.
            return childrenOf(node);
        }
        private static List<blob.model.Node> childrenOf(blob.model.Node node) {
            return new ArrayList<>(node.getChildren().values());
        }
    }

    /**
     * This implementation visits all items in a tree of {@code blob.datamodel.Node}s.
     */
    public static final class ChildTreeWalker<T extends Node> extends TreeWalker<T> {
        @Override
        protected final List getChildren(Node holder) {
            return childrenOf(holder);
        }

        private static List childrenOf(Node node) {
            return new ArrayList<>(node.getChildren());
        }
    }

    /**
     * Walks over each node in the tree. The root itself is not visited.
     * Invokes {@code visitor} with the node, and the path from the root to this node.
     */
    public final void walk(T root, ItemVisitor<T> visitor) {
        // The visitor is kept in a field, so one walker must not run two walks at the same time.
        this.visitor = visitor;
        walkNode(root, "", 0);
    }

    protected abstract List<T> getChildren(T holder);

    private ItemVisitor<T> visitor;
    
    private void walkNode(T node, String path, int level) {
        final String key = node.getConfig().key;

        // The root (level 0) is not filtered or visited and adds nothing to the path.
        if (level > 0) {
            // A null key leaves the path as it is, so the node's children are joined onto its
            // parent's path.
            if (key != null) {
                if(path.isEmpty()) {
                    path = key;
                }
                else {
                    path = path + "." + key;
                }
            }
            
            // An excluded node is skipped together with its whole subtree.
            if(filter.excludeNode(path, node.getConfig())) {
                return;
            }
            
            // visit the visible ones 
            if(!visitor.itemVisited(node, path, level)) {
                // A visitor returning false prunes this node's subtree.
                return;
            }
        }
        
        List<T> children = getChildren(node);
        
        for(int i = 0; i < children.size(); i++) {
            walkNode(children.get(i), path, level + 1);
        }
    }
}
