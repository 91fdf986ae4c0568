/*
 * Start puts one servlet on every path: GET, POST and OPTIONS go to serve, and a websocket upgrade
 * goes through open. Open registers the client with the route table and in rules, and remove
 * undoes both. Messages from a client come back through handle, which this class provides as the
 * route table's sockets router. The fallback in getBaseUrl reads the connector, so it needs start
 * to have run first.
 */
package blob.rest;

import blob.dispatch.RouteTable;
import blob.http.HttpRequest;
import blob.http.Request;
import blob.http.Response;
import blob.http.WebSocketRequest;
import blob.json.Json;
import blob.routing.PathPredicate;
import blob.web.Router;
import blob.websocket.ClientObserver;
import blob.websocket.IncomingMessage;
import blob.websocket.WsClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.JettyWebSocketServlet;
import org.eclipse.jetty.websocket.server.JettyWebSocketServletFactory;
import org.eclipse.jetty.websocket.server.config.JettyWebSocketServletContainerInitializer;

/**
 * HTTP and websocket server on Jetty. Every path answers HTTP through the route table, and a
 * websocket upgrade on any path opens a client whose {method,path,body} messages take the same
 * routes. A client's access rule is resolved once, from the headers of its upgrade request.
 */
public final class RestServer implements Router {
    /**
     * Both HTTP and websocket requests go through this table; its handler supplies the
     * authenticator and the error reporter.
     */
    public final RouteTable http = new RouteTable();
    /**
     * Must be set before the first client connects, since open and remove call it directly.
     */
    public ClientObserver socketObserver;
    private final Json json = new Json();
    /**
     * Clients whose upgrade resolved to no rule have no entry, so handle passes them a null route.
     */
    private final Map<WsClient, PathPredicate> rules = new ConcurrentHashMap<>();
    private Server server;
    private ServerConnector connector;

    public RestServer() {
        http.sockets = this;
    }

    public void start(InetSocketAddress address) throws IOException {
        server = new Server();
        connector = new ServerConnector(server);
        connector.setHost(address.getHostString());
        connector.setPort(address.getPort());
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new Servlet()), "/*");
        // Adds Jetty's websocket support to the context; it has to happen before server.start so
        // that the servlet can accept upgrades.
        JettyWebSocketServletContainerInitializer.configure(context, null);
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            // A failed start stops whatever did come up, then reports the address in a checked
            // exception.
            stop();
            throw new IOException("Could not start server on " + address, e);
        }
    }

    /**
     * Does nothing before start; Jetty's checked exceptions come out unchecked.
     */
    public void stop() {
        try {
            if (server != null)
                server.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getBaseUrl(Request request) {
        String url = request.getUrl();
        if (url == null)
            return "http://" + connector.getHost() + ":" + connector.getLocalPort();
        return url.substring(0, url.length() - request.getPath().length());
    }

    private void serve(HttpServletRequest raw, HttpServletResponse rawResponse) {
        HttpRequest request = new HttpRequest(raw);
        request.router = http.handler.getAuthenticator();
        Response response;
        try {
            response = http.handle(request);
        } catch (RuntimeException | Error e) {
            http.handler.createErrorReporter(e).report();
            response = request.newResponse().text("Unhandled error: " + e);
            response.status = 500;
        }
        HttpRequest.writeResponse(response, rawResponse);
    }

    private WsClient open(HttpServletRequest upgrade) {
        WsClient client = new WsClient(this, json);
        // The rule is resolved here once and kept for the client's lifetime.
        PathPredicate rule = http.handler.getAuthenticator().resolveHttp(new HttpRequest(upgrade));
        if (rule != null)
            rules.put(client, rule);
        // The client is registered before the observer is told, so the observer already sees it in
        // the table.
        http.clients.add(client);
        socketObserver.onOpen(client);
        return client;
    }

    @Override
    public void handle(WsClient client, IncomingMessage message) {
        WebSocketRequest request = new WebSocketRequest(client, message);
        request.router = http.handler.getAuthenticator();
        // Null when the upgrade gave no rule.
        request.route = rules.get(client);
        try {
            request.sendResponse(http.handle(request));
        } catch (RuntimeException | Error e) {
            http.handler.createErrorReporter(e).report();
            // Unlike HTTP, no error reply is sent; after reporting, the exception goes back to the
            // websocket layer.
            throw e;
        }
    }

    @Override
    public void remove(WsClient client) {
        rules.remove(client);
        http.remove(client);
        socketObserver.onClose(client);
    }

    private final class Servlet extends JettyWebSocketServlet {
        @Override
        protected void configure(JettyWebSocketServletFactory factory) {
            // Each upgrade request makes a new WsClient through open, and that client is the
            // endpoint Jetty uses for the socket.
            factory.setCreator((request, response) -> open(request.getHttpServletRequest()));
        }

        /**
         * GET, POST and OPTIONS all go to serve; other methods keep the servlet's default
         * handling.
         */
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) {
            serve(request, response);
        }

        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) {
            serve(request, response);
        }

        @Override
        protected void doOptions(HttpServletRequest request, HttpServletResponse response) {
            serve(request, response);
        }
    }
}
