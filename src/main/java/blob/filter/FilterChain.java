/*
 * Runs the builder's filters in list order and then the wrapped handler. Each filter gets this
 * chain and calls proceed to pass the request on, and the shared iterator moves past one filter
 * per call.
 */
package blob.filter;

import blob.handler.RequestHandler;
import blob.http.Request;
import blob.http.Response;

import java.util.Iterator;

public final class FilterChain implements Handler, RequestHandler {

    private final RequestHandler next;
    private final Iterator<Filter> iterator;
    private Filter current;

    public FilterChain(FilterChainBuilder builder, RequestHandler next) {
        this.next = next;
        iterator = builder.filters.iterator();
    }

    @Override
    public final Response handle(Request request) {
        return proceed(request);
    }

    @Override
    public final Response proceed(Request request) {
        // The iterator is never reset, so once every filter has run, later proceed calls go
        // straight to the next handler.
        advance();
        if (current != null)
            return current.filter(request, this);
        return next.handle(request);
    }

    private void advance() {
        if (iterator.hasNext())
            current = iterator.next();
        else
            current = null;
    }

}
