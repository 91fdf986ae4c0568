/*
 * Defines a path-and-node predicate whose true result excludes a node, and CompositeFilter, which
 * excludes a node when any of its filters does.
 */
package blob.traverse;

import blob.model.Node;

import java.util.ArrayList;
import java.util.List;

/** A functional interface to add filters. */
public interface NodeFilter {
    public boolean excludeNode(String path, Node node);

    final class CompositeFilter implements NodeFilter {
        
        private final List<NodeFilter> filters;
        
        public CompositeFilter() {
            filters = new ArrayList<>();
        }
        
        public final void addAll(CompositeFilter other) {
            // Copies the other filter's current list; filters added to it later are not seen here.
            filters.addAll(other.filters);
        }
        
        public final void add(NodeFilter filter) {
            filters.add(filter);
        }
        
        @Override
        public final boolean excludeNode(String path, Node node) {
            // Filters run in the order they were added and stop at the first that excludes; an
            // empty composite excludes nothing.
            for(NodeFilter f : filters) {
                if(f.excludeNode(path, node)) {
                    return true;
                }
            }
            
            return false;
        }
    }
}
