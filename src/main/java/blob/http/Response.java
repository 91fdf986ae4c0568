/*
 * Mutable response built by chained calls. The status defaults to 200, and headers sit in a plain
 * map where a repeated name replaces the earlier value. Each body setter also sets Content-Type
 * from the body. The constructor is package-private, so outside code gets instances from Request
 * or notFound.
 */
package blob.http;

import blob.body.Body;
import blob.body.JsonBody;
import blob.body.StreamBody;
import blob.body.TextBody;
import blob.error.ErrorResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class Response {
    public int status = HttpURLConnection.HTTP_OK;

    Body body;
    final Map<String, String> headers = new HashMap<>();

    Response() {
    }

    public final Response header(String header, String value) {
        headers.put(header, value);
        return this;
    }

    public final Response contentType(String type) {
        header("Content-Type", type);
        return this;
    }

    private Response setBody(Body body) {
        this.body = body;
        contentType(body.getContentType());
        return this;
    }

    public final Response badRequest(String message) {
        // json returns this same object, so badRequest changes this response in place, replacing
        // any earlier body, and then sets 400.
        Response response = json(new ErrorResponse(message));
        response.status = HttpURLConnection.HTTP_BAD_REQUEST;
        return response;
    }

    public final Response text(String responseText) {
        setBody(new TextBody(responseText));
        return this;
    }

    public final Response json(Object obj) {
        setBody(new JsonBody(obj));
        return this;
    }

    public final Response stream(InputStream stream, String mimeType) {
        setBody(new StreamBody(stream, mimeType));
        return this;
    }

    public static Response notFound(String msg) {
        Response res = new Response().badRequest(msg);
        // badRequest has already set 400; this changes it to 404 and keeps the error JSON body.
        res.status = HttpURLConnection.HTTP_NOT_FOUND;
        return res;
    }
}
