/*
 * Walks a blob.datamodel tree and passes only selected leaves, with adjusted paths, to a caller's
 * visitor. traverse builds a composite filter from the addFilter filters plus optional prefix and
 * filterMode rules, stores it and the visitor in fields, and walks the root with this object as
 * visitor. Each visited node first has an alias key at the start of its path rewritten and is then
 * filtered. Inner nodes only decide whether the walk descends, while leaves reach the caller with
 * the prefix removed from the path.
 */
package blob.traverse;

import blob.datamodel.ConfigHolder;
import blob.datamodel.NameUtil;
import blob.datamodel.Node;

import java.util.ArrayList;
import java.util.List;

public final class FilteredWalker<T extends Node> implements TreeWalker.ItemVisitor {

    private final List<blob.model.Node> nodes;
    private final NodeFilter.CompositeFilter globalFilter;
    /**
     * 2 adds no leaf rule; 1 excludes leaves without a deprecated ancestor, keeping only
     * deprecated ones; 0 excludes deprecated leaves.
     */
    public int filterMode;
    public boolean resolveAliases;
    public String prefix;
    
    public FilteredWalker() {
        nodes = new ArrayList<>();
        globalFilter = new NodeFilter.CompositeFilter();
        filterMode = 2;
    }
    
    public final void addFilter(NodeFilter filter) {
        globalFilter.add(filter);
    }

    public final void traverse(T root, TreeWalker.ItemVisitor<T> visitor) {
        this.visitor = visitor;
        TreeWalker<T> walker = new TreeWalker.ChildTreeWalker<>();
        
        NodeFilter.CompositeFilter f = new NodeFilter.CompositeFilter();
        f.addAll(globalFilter);
        
        if(prefix != null) {
            final String[] prefixArray = prefix.split("\\.");
            // This rule also applies to inner nodes, and excluding one skips its whole subtree.
            f.add((path, config) -> !NameUtil.containsInOrder(path, prefixArray));
        }
        if(filterMode == 1) {
            f.add((path, config) -> config.isLeaf() && !config.hasDeprecatedAncestor());
        }
        else if(filterMode == 0) {
            f.add((path, config) -> config.isLeaf() && (config.hasDeprecatedAncestor()));
        }
        filter = f;
        walker.walk(root, this);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public final boolean itemVisited(ConfigHolder node, String path, int depth) {
        return visitNode((T)node, path, depth);
    }
    
    private NodeFilter filter = new NodeFilter.CompositeFilter();
    private TreeWalker.ItemVisitor<T> visitor;

    private boolean visitNode(T node, String path, int index) {
        if (resolveAliases) {
            if (node.getConfig().replaces != null) {
                // Alias nodes gathered here persist across visits and traverse calls, and a node
                // is added before the lookup, so its own path can be rewritten.
                nodes.add(node.getConfig());
            }
            for (blob.model.Node n : nodes) {
                // Example: an alias keyed "old" that replaces "new.group" turns the path "old.x"
                // into "new.group.x".
                if (path.startsWith(n.key)) {
                    // Rewrites the alias key at the start of the path; only the first matching
                    // alias is used.
                    path = n.replaces + path.substring(n.key.length());
                    break;
                }
            }
        }
        
        if(filter.excludeNode(path, node.getConfig())) {
            // Returning false stops the walker from descending below this node.
            return false;
        }
        if(!node.getConfig().isLeaf()) {
            return true;
        }

        // For the prefix "a.b", the path "a.b.c" becomes "c"; a path equal to the prefix itself is
        // passed on unchanged.
        if (prefix != null && path.startsWith(prefix + ".")) {
            // The extra character skips the period after the prefix.
            path = path.substring(prefix.length() + 1);
        }
        return visitor.itemVisited(node, path, index);
    }
}
