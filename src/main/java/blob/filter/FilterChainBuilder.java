/*
 * Collects filters in insertion order, and each chain it creates takes a new iterator over that
 * list; add accepts only CorsFilter.
 */
package blob.filter;

import blob.handler.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public final class FilterChainBuilder {

    public final List<Filter> filters = new ArrayList<>();

    public final FilterChain chain(RequestHandler next) {
        return new FilterChain(this, next);
    }

    public final void add(CorsFilter filter) {
        filters.add(filter);
    }
}
