/*
 * Adds CORS headers to each response on its way back out of the chain. Only the public no-argument
 * constructor can be called, so the configured origin is always the wildcard.
 */
package blob.filter;

import blob.http.HttpRequest;
import blob.http.Request;
import blob.http.Response;

public final class CorsFilter implements Filter {

    private final String origin;

    public CorsFilter() {
        this("*");
    }

    private CorsFilter(String origin) {
        this.origin = origin;
    }

    @Override
    public final Response filter(Request request, FilterChain chain) {
        // The headers are added after proceed returns, so they go on whatever Response the later
        // filters or the handler built.
        Response response = chain.proceed(request);
        // Browsers take no wildcard on a request with credentials, so a browser's request gets
        // its own origin and asked headers back.
        String requestOrigin = request instanceof HttpRequest ? ((HttpRequest) request).getHeader("Origin") : null;
        String requestHeaders = request instanceof HttpRequest ? ((HttpRequest) request).getHeader("Access-Control-Request-Headers") : null;
        // With the wildcard, a request whose Origin is X gets X sent back; a request with no
        // Origin header gets the wildcard itself.
        response.header("Access-Control-Allow-Origin", requestOrigin != null && origin.equals("*") ? requestOrigin : origin);
        response.header("Vary", "Origin");
        response.header("Access-Control-Allow-Methods", "*");
        response.header("Access-Control-Allow-Headers", requestHeaders != null ? requestHeaders : "*");
        response.header("Access-Control-Allow-Credentials", "true");
        response.header("Access-Control-Max-Age", "86400");
        return response;
    }
}
