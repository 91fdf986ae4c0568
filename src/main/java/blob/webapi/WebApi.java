/*
 * Runs the HTTP and websocket front end of the app. The constructor wires a RestServer to call
 * back into this class. start then creates the access control, starts the shared ServiceContext,
 * builds the API modules and their routes, initialises each module and only then opens the
 * listener. Mixer connect and disconnect events fan out to every module and, under the object
 * lock, to every open websocket connection kept in sockets. Logins made through createSession are
 * kept as token entries in a public list, and unexpected handler errors go to the crash reporter.
 */
package blob.webapi;

import blob.access.AccessControl;
import blob.access.AccessRule;
import blob.access.TokenEntry;
import blob.app.WsClientConnection;
import blob.build.VersionInfo;
import blob.bus.EventBus;
import blob.core.AppCore;
import blob.crash.CrashReporter;
import blob.datamodel.EventRouter;
import blob.device.DeviceInfo;
import blob.dto.AppInfoDto;
import blob.http.Request;
import blob.http.Response;
import blob.http.WebSocketRequest;
import blob.logging.Log;
import blob.mixer.Mixer;
import blob.openapi.OpenApiGenerator;
import blob.openapi.SchemaException;
import blob.remote.RemoteInterface;
import blob.rest.RestServer;
import blob.routing.Router;
import blob.server.RouteBuilder;
import blob.server.ServerErrors;
import blob.server.ServerHandler;
import blob.users.User;
import blob.util.RandomStrings;
import blob.websocket.ClientObserver;
import blob.websocket.WsClient;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.info.Contact;
import io.swagger.v3.oas.models.info.Info;
import io.swagger.v3.oas.models.servers.Server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebApi implements ServerHandler, ClientObserver, RemoteInterface {
    private final HostPlatform platform;
    private final ServiceContext context;
    private final InetSocketAddress address;
    /**
     * Filled by registerRoutes in a fixed order and then iterated for init and mixer events;
     * nothing in this class removes entries.
     */
    private final List<ApiModule> modules = new ArrayList<>();
    /**
     * Serves both HTTP routes and websocket clients; its http part holds the route table that
     * getOpenApi documents.
     */
    private final RestServer methodRegistry = new RestServer();
    /**
     * A single bus, reattached to each newly connected mixer and shared by all websocket consoles.
     */
    private final EventBus eventBus = new EventBus();
    /**
     * Guarded by synchronized(this); every read and write below happens inside that lock.
     */
    private final Map<WsClient, WsClientConnection> sockets = new HashMap<>();
    public final ServerConfig config;
    /**
     * Grows by one entry per successful login; entries are not removed here, even after their
     * one-day expiry.
     */
    public final List<TokenEntry> sessions = new ArrayList<>();
    /**
     * Both stay null until the first mixer connects; onOpen checks router to tell whether a new
     * socket can be attached right away.
     */
    private Mixer<?> mixer;
    private EventRouter router;
    /**
     * Created in start, so it and getAuthenticator are null until start runs.
     */
    AccessControl sessionHandler;

    public WebApi(HostPlatform hostPlatform, ServerConfig serverConfig) {
        platform = hostPlatform;
        config = serverConfig;
        // The server reports HTTP events and websocket opens and closes back to this object.
        methodRegistry.http.handler = this;
        methodRegistry.socketObserver = this;
        context = new ServiceContext(hostPlatform.getApp(), hostPlatform);
        // createUnresolved performs no DNS lookup here; resolution is left to whatever binds the
        // address in start.
        address = InetSocketAddress.createUnresolved(serverConfig.host, serverConfig.port);
    }

    @Override
    public final void start() throws IOException {
        // Must exist before any route or socket is served, since getAuthenticator hands it to the
        // server.
        sessionHandler = new AccessControl(this, platform.getApp());

        context.start();
        // Routes must be registered first, because registerRoutes is what fills modules for the
        // init loop.
        registerRoutes();
        for (ApiModule module : modules) {
            module.init(platform, this);
        }
        // The listener opens last, after every module is initialised, so no request reaches an
        // uninitialised module.
        methodRegistry.start(address);
        Log.info("WebApi", "Started websocket at " + address);
    }

    @Override
    public final void stop() {
        // The server stops before the context and the access control, so no new request reaches
        // them while they shut down.
        methodRegistry.stop();
        methodRegistry.http.stop();
        context.stop();
        sessionHandler.stop();
    }

    public final TokenEntry createSession(String user, String pw) {
        // The first user whose name matches decides the outcome; a wrong password returns null at
        // once, without checking later users of the same name.
        for (User login : config.settings.users) {
            if (!login.name.equals(user)) {
                continue;
            }
            // A user without a password is accepted whatever pw is, including null.
            if (login.hasPassword() && !login.checkPassword(pw)) {
                return null;
            }
            String newToken = RandomStrings.generate(25);
            // The rule grants write only when apiWrite is set, otherwise an empty permission. The
            // expiry is now plus one day, 86,400,000 ms; for example, a login at time t gives an
            // entry valid until t + 86400000.
            TokenEntry entry = new TokenEntry(
                    new AccessRule(login.name, login.apiWrite ? "write" : ""),
                    newToken,
                    System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
            sessions.add(entry);
            return entry;
        }
        // Also null when no user name matches, so callers cannot tell an unknown user from a wrong
        // password.
        return null;
    }

    private void registerRoutes() {
        // Modules are added in this order, which is the order in which init and mixer events reach
        // them.
        var console = new ConsoleApi();
        modules.add(console);
        var mixers = new MixerApi(this, context);
        modules.add(mixers);
        var network = new NetworkApi();
        modules.add(network);
        var dev = new DevelopmentApi();
        modules.add(dev);
        var dca = new DcaApi();
        modules.add(dca);
        var channelHandler = new ChannelHandler();
        modules.add(channelHandler);
        var presets = new PresetApi(context);
        modules.add(presets);
        var rf = new RfSearchApi();
        modules.add(rf);
        var auth = new AuthApi();
        modules.add(auth);
        methodRegistry.http.prepareRoutes();
        AppCore app = platform.getApp();
        RouteBuilder route;

        // Each route below takes a fresh builder from get or post, sets its path and is completed
        // by a handle call. handle passes only the request, while handleWithArg, handleWithTwoArgs
        // and handleWithThreeArgs also pass one to three decoded arguments.
        route = methodRegistry.http.get();
        route.path = "/openapi.json";
        route.handle(this::getOpenApi);
        route = methodRegistry.http.get();
        route.path = "/info";
        route.handle(this::getInfo);
        route = methodRegistry.http.post();
        route.path = "/auth/login";
        route.handleWithArg(auth::login);
        route = methodRegistry.http.get();
        route.path = "/auth/info";
        route.handle(auth::getAuthInfo);
        route = methodRegistry.http.get();
        route.path = "/app/state";
        // Some GET routes are tied to a context value with subscribe before their handler is set;
        // the boolean is true here and false for currentMixer, and is passed as given.
        route.subscribe(context.appState, true)
                .handle(mixers::getAppState);
        route = methodRegistry.http.get();
        route.path = "/app/mixers/available";
        route.handle(mixers::getMixerModels);
        route = methodRegistry.http.get();
        route.path = "/app/mixers/current";
        route.subscribe(context.currentMixer, false)
                .handle(mixers::getCurrentMixer);
        route = methodRegistry.http.post();
        route.path = "/app/mixers/search";
        route.handleWithArg(mixers::startMixerSearch);
        route = methodRegistry.http.post();
        route.path = "/app/mixers/offline";
        route.handleWithArg(mixers::startOfflineMode);
        route = methodRegistry.http.get();
        route.path = "/app/mixers/searchResults";
        // Search results are subscribed from the app's search object instead of the
        // ServiceContext.
        route.subscribeTo(app.search.results)
                .handle(mixers::getSearchResults);
        route = methodRegistry.http.post();
        route.path = "/app/mixers/disconnect";
        route.handle(mixers::disconnect);
        route = methodRegistry.http.post();
        route.path = "/app/mixers/connect";
        route.handleWithArg(mixers::connect);
        route = methodRegistry.http.get();
        route.path = "/app/network/interfaces";
        route.handle(network::getNetworkInterfaces);
        route = methodRegistry.http.post();
        route.path = "/app/network/interfaces/primary";
        route.handleWithArg(network::setPrimaryInterface);
        route = methodRegistry.http.post();
        route.path = "/app/save";
        route.handle(dca::saveSettings);
        route = methodRegistry.http.get();
        route.path = "/app/idcas";
        route.handle(dca::listDcas);
        route = methodRegistry.http.post();
        route.path = "/app/idcas";
        route.handleWithArg(dca::createDca);
        route = methodRegistry.http.post();
        route.path = "/app/idcas/rearrange";
        route.handleWithArg(dca::reorderDcas);
        route = methodRegistry.http.post();
        // Path parameters are written {regex: name}; here /app/idcas/3 matches with index 3, while
        // /app/idcas/x matches neither this route nor the delete route.
        route.path = "/app/idcas/{[0-9]+: index}";
        route.handleWithTwoArgs(dca::updateDca);
        route = methodRegistry.http.post();
        route.path = "/app/idcas/{[0-9]+: index}/delete";
        route.handleWithArg(dca::deleteDca);
        route = methodRegistry.http.get();
        route.path = "/app/presets/state";
        route.subscribe(context.presetState, true)
                .handle(presets::getPresetState);
        route = methodRegistry.http.get();
        route.path = "/app/presets/lastError";
        route.handle(presets::getLastError);
        route = methodRegistry.http.get();
        route.path = "/app/presets/scopes";
        route.handle(presets::getScopes);
        route = methodRegistry.http.post();
        route.path = "/app/presets/scenes/create";
        // A POST here takes no body and returns the live mixer state as a new scene.
        route.handle(presets::getCurrentScene);
        route = methodRegistry.http.post();
        route.path = "/app/presets/scenes/apply";
        route.handleWithArg(presets::recallScene);
        route = methodRegistry.http.post();
        route.path = "/app/presets/channel/apply";
        route.handleWithArg(presets::recallPreset);
        route = methodRegistry.http.post();
        route.path = "/app/presets/channel/create";
        route.handleWithArg(presets::getChannelPreset);

        route = methodRegistry.http.get();
        route.path = "/console/onConfigChanged";
        route.subscribe(context.configChanged, true)
                .handle(mixers::onMixerConfigChanged);
        route = methodRegistry.http.get();
        route.path = "/console/information";
        route.handle(console::getInformation);
        route = methodRegistry.http.get();
        route.path = "/console/mixTargets";
        route.handle(console::getMixTargets);
        route = methodRegistry.http.post();
        route.path = "/console/metering/subscribe";
        route.handleWithArg(mixers::subscribeMetering);
        route = methodRegistry.http.post();
        route.path = "/console/metering2/subscribe";
        route.handleWithArg(mixers::subscribeMetering2);
        route = methodRegistry.http.post();
        route.path = "/console/metering/unsubscribe";
        route.handleWithArg(mixers::unsubscribeMetering);
        route = methodRegistry.http.get();
        route.path = "/console/data/categories";
        route.handle(console::getCategories);
        route = methodRegistry.http.get();
        route.path = "/console/data/paths";
        route.handle(console::getPaths);
        route = methodRegistry.http.get();
        // The segment allows letters, digits and dots among others, so ch.0.mix.lvl matches, while
        // a slash ends the segment.
        route.path = "/console/data/paths/{[a-zA-Z.\\d-+]+: path}";
        route.handleWithArg(console::getSubPaths);
        route = methodRegistry.http.get();
        route.path = "/console/auth/info";
        route.handle(console::getAuthInfo);
        route = methodRegistry.http.post();
        route.path = "/console/auth/login";
        route.handleWithArg(console::login);
        route = methodRegistry.http.get();
        // Two parameters are matched: the data path and a value made of digits, dots or minus
        // signs, so -12.5 matches but 1e3 does not.
        route.path = "/convert/{[a-zA-Z.\\d-+]+: path}/ntov/{[\\d.-]+: val}";
        route.handleWithTwoArgs(console::normalizedToValue);
        route = methodRegistry.http.get();
        route.path = "/convert/{[a-zA-Z.\\d-+]+: path}/vton/{[\\d.-]+: val}";
        route.handleWithTwoArgs(console::valueToNormalized);
        route = methodRegistry.http.get();
        route.path = "/console/data/definitions/{[a-zA-Z.\\d-+]+: path}";
        route.handleWithArg(console::getDefinitions);
        route = methodRegistry.http.get();
        route.path = "/console/data/definitions2/{[a-zA-Z.\\d-+]+: path}";
        route.handleWithArg(console::getDefinitionsV2);
        route = methodRegistry.http.post();
        route.path = "/console/data/subscribe";
        route.handleWithArg(mixers::subscribeData);
        route = methodRegistry.http.post();
        route.path = "/console/data/unsubscribe";
        route.handleWithArg(mixers::unsubscribeData);
        route = methodRegistry.http.get();
        // format matches .+, which also takes slashes, so everything after the data path becomes
        // the format.
        route.path = "/console/data/get/{[a-zA-Z.\\d-+]+: path}/{.+: format}";
        route.handleWithTwoArgs(console::getValue);
        route = methodRegistry.http.post();
        route.path = "/console/data/set/{[a-zA-Z.\\d-+]+: path}/{.+: format}";
        route.handleWithThreeArgs(console::setValue);

        route = methodRegistry.http.get();
        route.path = "/app/ui/selectedChannel";
        route.handle(channelHandler::getCurrentChannel);
        route = methodRegistry.http.get();
        // A GET on this path changes the selected channel; the parameter matches any non-empty
        // text.
        route.path = "/app/ui/selectedChannel/{.+: nameOrIndex}";
        route.handleWithArg(channelHandler::setCurrentChannel);
        route = methodRegistry.http.get();
        route.path = "/rf/connectors";
        route.handle(rf::getConnectors);
        route = methodRegistry.http.post();
        route.path = "/rf/search/start";
        route.handleWithArg(rf::startSearch);
        route = methodRegistry.http.post();
        route.path = "/rf/search/stop";
        route.handle(rf::stopSearch);
        route = methodRegistry.http.get();
        route.path = "/rf/search/results";
        route.handle(rf::getSearchResults);
        route = methodRegistry.http.get();
        route.path = "/rf/devices";
        route.handle(rf::getAllDeviceConfig);
        route = methodRegistry.http.post();
        route.path = "/rf/devices/add";
        route.handleWithArg(rf::addDevice);
        route = methodRegistry.http.post();
        route.path = "/rf/devices/remove/{[0-9]+: uid}";
        route.handleWithArg(rf::removeDevice);

        route = methodRegistry.http.get();
        route.path = "/development/crashTest";
        route.handle(dev::crashTest);

        // Catch-all route, registered last
        StaticFileHandler staticFileHandler = new StaticFileHandler();
        route = methodRegistry.http.get();
        // The .* pattern also matches paths that the routes above match, and the matched text is
        // handed to serveStaticFile as its one argument.
        route.path = "{.*: any}";
        route.handleWithArg(staticFileHandler::serveStaticFile);
    }

    /**
     * Combines the device name with the platform's version name and code.
     */
    Response getInfo(Request request) {
        VersionInfo info = platform.getVersionInfo();
        AppInfoDto wsInfo = new AppInfoDto(DeviceInfo.get().name);
        wsInfo.version = info.versionName;
        wsInfo.versionCode = info.versionCode;

        return request.newResponse().json(wsInfo);
    }

    Response getOpenApi(Request request) {
        // A generator is built per request because the server URL in the spec is taken from the
        // request being answered.
        OpenApiGenerator generator = new OpenApiGenerator() {
            @Override
            public final void configure(OpenAPI api) {
                api.info(new Info()
                        .title("Mixing Station")
                        .description("This API can be used to remote control digital mixers via mixing station.")
                        .contact(new Contact().url("https://remote-app.example"))
                        .version("1.2"));

                api.addServersItem(new Server()
                        .description("Main endpoint")
                        .url(methodRegistry.getBaseUrl(request)));
            }
        };

        try {
            // The document describes the routes registered on methodRegistry.http, so it reflects
            // whatever registerRoutes added.
            String blob = generator.generate(methodRegistry.http);
            return request.newResponse().text(blob).contentType("application/json");
        } catch (SchemaException e) {
            // Rethrown unchecked because this handler's signature declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }


    @Override
    public final void onMixerDisconnected() {
        // Modules are told first; then each open socket's console is stopped under the lock, so
        // sockets cannot change during the loop.
        for (ApiModule module : modules) {
            module.onMixerDisconnected();
        }
        synchronized (this) {
            for (WsClientConnection conn : sockets.values()) {
                conn.stopConsole();
            }
        }
    }

    @Override
    public final void onMixerConnected(Mixer<?> mixer, EventRouter router) {
        // A socket opening at the same time is attached either by onOpen, if it sees router set,
        // or by the loop below, which covers every socket already in the map.
        this.router = router;
        this.mixer = mixer;
        // sessionHandler must already exist, so a mixer connection before start fails here.
        sessionHandler.setChannelList(mixer.config.channels);
        // The bus is attached to the new mixer before any socket console is given it.
        eventBus.attach(mixer);
        for (ApiModule module : modules) {
            module.onMixerConnected(mixer, router);
        }
        synchronized (this) {
            for (WsClientConnection conn : sockets.values()) {
                conn.consoleSubscriber.attach(router, mixer);
                conn.console.setEventBus(eventBus);
            }
        }
    }

    @Override
    public final String getId() {
        return "web";
    }

    @Override
    public final String getName() {
        return "Web";
    }

    @Override
    public final void onOpen(WsClient socket) {
        try {
            synchronized (this) {
                // The connection is created and stored inside the lock, so a concurrent
                // onMixerConnected loop either finds it in the map or has already set router for
                // the check below.
                WsClientConnection conn = new WsClientConnection(socket, this);
                conn.console.setApp(platform.getApp());
                if (router != null) {
                    conn.console.setEventBus(eventBus);
                    conn.consoleSubscriber.attach(router, mixer);
                }
                sockets.put(socket, conn);
            }
        } catch (Throwable ex) {
            Log.error("WebApi", "Could not handle ws request: " + ex.getMessage());
        }
    }

    @Override
    public final void onClose(WsClient socket) {
        WsClientConnection conn;
        synchronized (this) {
            // Removal is locked, but disconnect runs outside the lock; a socket already removed or
            // never added yields null and is skipped.
            conn = sockets.remove(socket);
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    public final WsClientConnection getSocketApp(Request request) {
        // Plain HTTP requests have no socket connection and get null, as do sessions not in the
        // map.
        if (!(request instanceof WebSocketRequest)) {
            return null;
        }
        WsClientConnection con;
        WsClient session = ((WebSocketRequest) request).session;
        synchronized (this) {
            con = sockets.get(session);
        }
        return con;
    }

    @Override
    public final ServerErrors.Reporter createErrorReporter(Throwable throwable) {
        // Each server error gets its own reporter wrapping the throwable.
        return new ErrorResult(throwable);
    }

    @Override
    public final Router getAuthenticator() {
        return sessionHandler;
    }

    /**
     * Sends every error it is asked to report to CrashReporter.
     */
    static final class ErrorResult extends ServerErrors.Reporter {
        protected ErrorResult(Throwable throwable) {
            super(throwable);
        }

        @Override
        public final void reportError(Throwable throwable) {
            CrashReporter.report(throwable);
        }
    }
}
