package blob.dispatch;

import blob.filter.CorsFilter;
import blob.filter.FilterChainBuilder;
import blob.http.Request;
import blob.http.Response;
import blob.http.WebSocketRequest;
import blob.server.RouteBuilder;
import blob.server.ServerHandler;
import blob.web.HttpException;
import blob.web.Router;
import blob.websocket.IncomingMessage;
import blob.websocket.WsClient;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

/**
 * The routes in registration order; a request runs the first one whose method and path match.
 */
public final class RouteTable {
    /**
     * Copy-on-write, so requests can iterate while routes are added or cleared.
     */
    public final List<RouteEntry> entries = new CopyOnWriteArrayList<>();
    public ServerHandler handler;
    /**
     * Open websocket clients, and who handles their messages.
     */
    public final Set<WsClient> clients = ConcurrentHashMap.newKeySet();
    public Router sockets;
    private final FilterChainBuilder filters = new FilterChainBuilder();

    public void prepareRoutes() {
        // Unsubscribes and drops every route first, so repeated calls start from empty.
        stop();
        // Clearing before adding keeps exactly one CORS filter across repeated calls.
        filters.filters.clear();
        filters.add(new CorsFilter());
    }

    public RouteBuilder get() {
        return new RouteBuilder(this, "GET");
    }

    public RouteBuilder post() {
        return new RouteBuilder(this, "POST");
    }

    public void add(RouteEntry entry) {
        entries.add(entry);
    }

    public void stop() {
        // Every route's unsubscribe runs before the list is cleared.
        for (RouteEntry entry : entries)
            if (entry.unsubscribe != null)
                entry.unsubscribe.run();
        entries.clear();
    }

    /**
     * Errors the handlers throw as HttpException become error replies; others are rethrown.
     */
    public Response handle(Request request) {
        // The chain is built on each call, so a filter added later applies from the next request
        // on.
        return filters.chain(this::dispatch).handle(request);
    }

    private Response dispatch(Request request) {
        // A CORS preflight gets an empty reply that the filter fills with its headers.
        if (request.getMethod().equals("OPTIONS"))
            return request.newResponse().text("");
        try {
            for (RouteEntry entry : entries) {
                Matcher m = entry.pattern.matcher(request.getPath());
                // Method names are compared case-sensitively, and the first route in registration
                // order that matches wins.
                if (!entry.method.equals(request.getMethod()) || !m.matches())
                    continue;
                // Each bound name becomes a request attribute holding the text its group matched.
                for (String name : entry.names)
                    request.setAttribute(name, m.group(name));
                // Only a websocket request subscribes its session, and only on routes that keep
                // subscribers.
                if (entry.subscribers != null && request instanceof WebSocketRequest)
                    entry.subscribers.add(((WebSocketRequest) request).session);
                return entry.requestHandler.handle(request);
            }
            // Reached only when no route matched both method and path.
            return Response.notFound("Not found: " + request.getPath());
        } catch (HttpException e) {
            Response response = request.newResponse().badRequest(e.getMessage());
            // The body comes from badRequest, but the status is the exception's own code.
            response.status = e.statusCode();
            return response;
        }
    }

    /**
     * Sends the route's current answer to the websockets that follow it.
     */
    public void push(RouteEntry entry) {
        // With broadcast off, subscribers must not be null here.
        for (WsClient client : entry.broadcast ? clients : entry.subscribers) {
            // A fresh message for each client, carrying only the route's path, so the router
            // answers it as a new request.
            IncomingMessage message = new IncomingMessage();
            message.path = entry.path;
            try {
                sockets.handle(client, message);
            } catch (RuntimeException e) {
                // already reported by the server; the other clients still get theirs
            }
        }
    }

    public void remove(WsClient client) {
        // Also dropped from every route, so no later push reaches the closed client.
        clients.remove(client);
        for (RouteEntry entry : entries)
            if (entry.subscribers != null)
                entry.subscribers.remove(client);
    }
}
