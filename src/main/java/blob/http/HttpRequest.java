/*
 * Adapts a servlet request to the shared Request interface used by filters and routing, and writes
 * a finished Response back to the servlet response. Method and URI are read once in the
 * constructor, and attributes live in a map that belongs to this request. Route lookup goes
 * through the public router field, which must be set before getRoute is called. Body arguments go
 * through one static ReaderBodyDecoder shared by all requests.
 */
package blob.http;

import blob.codec.BodyDecoder;
import blob.codec.ReaderBodyDecoder;
import blob.routing.PathPredicate;
import blob.routing.Router;
import javax.servlet.ServletInputStream;
import blob.util.Pair;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest implements Request {

    private final String method;
    private final String requestUri;
    private final String[] pathParts;
    private final Map<String, String> attributes = new HashMap<>();
    private final HttpServletRequest rawRequest;
    private static final BodyDecoder<HttpRequest> resolver = new ReaderBodyDecoder();
    public Router router;

    public HttpRequest(HttpServletRequest rawRequest) {
        this.rawRequest = rawRequest;
        method = rawRequest.getMethod();
        requestUri = rawRequest.getRequestURI();
        pathParts = requestUri.split("\\?", 2);
    }

    @Override
    public final String getMethod() {
        return method;
    }

    @Override
    public final String getUrl() {
        return rawRequest.getRequestURL().toString();
    }

    @Override
    public final String getPath() {
        return requestUri;
    }

    @Override
    public final Map<String, String> getAttributes() {
        return attributes;
    }

    @Override
    public final PathPredicate getRoute() {
        return router.resolveHttp(this);
    }

    @Override
    public final void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    @Override
    public final Object resolveArgument(Class<?> type) {
        return resolver.decode(this, type);
    }

    public final ServletInputStream getInputStream() throws IOException {
        return rawRequest.getInputStream();
    }

    public final String getHeader(String name) {
        return rawRequest.getHeader(name);
    }

    /**
     * Sets the status, then each header, then Content-Length from the payload's second value;
     * because that header is set last, it replaces any Content-Length in the header map. The body
     * stream is then copied to the servlet output, and the try blocks close both streams.
     */
    public static void writeResponse(Response response, HttpServletResponse rawResponse) {
        Pair<InputStream, Integer> payload = response.body.getPayload();
        int length = payload.second;
        rawResponse.setStatus(response.status);
        for (var entry : response.headers.entrySet())
            rawResponse.setHeader(entry.getKey(), entry.getValue());
        rawResponse.setHeader("Content-Length", String.valueOf(length));
        try (InputStream stream = payload.first) {
            try (OutputStream outputStream = rawResponse.getOutputStream()) {
                // With no output stream, the status and headers are still set but no body is
                // copied.
                if (outputStream == null)
                    return;
                stream.transferTo(outputStream);
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }


}
