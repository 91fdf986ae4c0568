/*
 * Contract for one step that wraps request handling through a FilterChain.
 */
package blob.filter;

import blob.http.Request;
import blob.http.Response;

public interface Filter {
    Response filter(Request request, FilterChain chain);
}
