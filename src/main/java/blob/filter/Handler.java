/*
 * One step that turns a request into a response for filters.
 */
package blob.filter;

import blob.http.Request;
import blob.http.Response;

public interface Handler {
    Response proceed(Request request);
}
