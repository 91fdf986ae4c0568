package blob.dispatch;

import blob.endpoint.Route;
import blob.handler.MethodHandler;
import blob.websocket.WsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One registered route. Its path holds "{regex: name}" segments that bind path parameters.
 */
public final class RouteEntry {
    /**
     * Matches "{regex: name}": the regex may not contain braces and the name is word characters,
     * e.g. "{\d+: id}".
     */
    private static final Pattern SEGMENT = Pattern.compile("\\{([^{}]+):\\s*(\\w+)}");

    public final String path;
    public final String method;
    public final Route handler;
    final MethodHandler requestHandler;
    final Pattern pattern;
    final List<String> names = new ArrayList<>();
    /**
     * Websocket clients that asked for this route and get its updates; null if it has none.
     */
    public Set<WsClient> subscribers;
    /**
     * With broadcast set, every open websocket gets the updates.
     */
    public boolean broadcast;
    public Runnable unsubscribe;

    public RouteEntry(String path, String method, Route handler) {
        this.path = path;
        this.method = method;
        this.handler = handler;
        requestHandler = new MethodHandler(handler);
        // Parameters are bound once here, not on each request.
        requestHandler.bindParameters();
        StringBuilder regex = new StringBuilder();
        Matcher m = SEGMENT.matcher(path);
        int end = 0;
        while (m.find()) {
            // Literal text is quoted, so dots and other regex characters in the path match only
            // themselves.
            regex.append(Pattern.quote(path.substring(end, m.start())));
            // Each segment becomes a named group: "/ch/{\d+: id}" gives \Q/ch/\E(?<id>\d+). Names
            // must be unique, valid group names, or compile throws.
            regex.append("(?<").append(m.group(2)).append('>').append(m.group(1)).append(')');
            names.add(m.group(2));
            end = m.end();
        }
        regex.append(Pattern.quote(path.substring(end)));
        // Used with matches(), so the whole path must fit, not just a prefix.
        pattern = Pattern.compile(regex.toString());
    }
}
