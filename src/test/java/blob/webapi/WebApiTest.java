/*
 * Starts the web API on a free loopback port with a stubbed application core and host, then drives
 * it over HTTP and its websocket. The tests check the info and OpenAPI output, login tokens and
 * write rights, mixer connect, search and offline routes against local mixer simulators, error
 * messages, CORS headers and pushed frames. start builds a server for each test, and stop in the
 * @AfterEach method shuts it down and resets the dumping switch. send, get, call, connect and
 * first wrap java.net.http requests. open and next collect websocket frames in a queue that a test
 * reads in order.
 */
package blob.webapi;

import static org.junit.jupiter.api.Assertions.*;

import blob.build.VersionInfo;
import blob.channel.Channel;
import blob.core.AppCore;
import blob.datamodel.EventRouter;
import blob.dca.DcaManager;
import blob.json.Json;
import blob.logging.Log;
import blob.net.AddressUtil;
import blob.socket.SocketFactory;
import blob.storage.StorageLocator;
import java.io.File;
import org.junit.jupiter.api.io.TempDir;
import blob.json.JsonNode;
import blob.layout.ChannelLayout;
import blob.linking.LinkGroup;
import blob.mixer.Mixer;
import blob.binding.Binding;
import blob.model.ModelInfo;
import blob.rfdevice.RfDevice;
import blob.settings.SettingsStore;
import blob.task.TaskQueue;
import blob.users.User;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The web API on a loopback port, through HTTP and its websocket.
 */
class WebApiTest {
    /**
     * One client serves every request and websocket of a test. JUnit Jupiter makes a new instance
     * for each test method, so this client, the save count and api all start fresh for each test.
     */
    private final HttpClient http = HttpClient.newHttpClient();
    private final Json json = new Json();
    /**
     * Counts calls to the overridden saveSettings, so a test can check that a route persisted its
     * change by comparing the count before and after.
     */
    private int saves;
    /**
     * The anonymous core only counts saves. Routes that persist settings therefore write nothing,
     * and the count is the only trace they leave.
     */
    private final AppCore app = new AppCore() {
        @Override
        public void saveSettings() {
            saves++;
        }
    };
    /**
     * Stays null until start runs, which is why stop checks it and why connectMixer may only be
     * called after start.
     */
    private WebApi api;
    private String base;

    /**
     * When users are given they replace the configured user list, and that turns on login. With
     * none, every caller may write, as withoutPasswordsEveryCallerMayWrite shows. The list is
     * copied into an ArrayList because List.of is immutable.
     */
    private void start(User... users) throws Exception {
        ServerConfig config = new ServerConfig();
        config.host = "127.0.0.1";
        // Binding port 0 lets the operating system choose a free port. The try-with-resources
        // block closes the socket again so that WebApi can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            config.port = free.getLocalPort();
        }
        if (users.length > 0)
            config.settings.users = new java.util.ArrayList<>(java.util.List.of(users));
        // The host hands out the shared core, a fixed version of 1.2.3 with code 123 that
        // infoOpenApiAndStaticFiles asserts, and headless mode.
        api = new WebApi(new HostPlatform() {
            @Override
            public AppCore getApp() {
                return app;
            }

            @Override
            public VersionInfo getVersionInfo() {
                return new VersionInfo("1.2.3", 123);
            }

            @Override
            public boolean isHeadless() {
                return true;
            }
        }, config);
        api.start();
        // send prefixes this base to every path, and open turns it into the websocket address by
        // replacing the scheme.
        base = "http://127.0.0.1:" + config.port;
    }

    /**
     * JUnit fills this with a fresh temporary directory for each test. Only the dumping test uses
     * it, as the storage root.
     */
    @TempDir
    File data;

    /**
     * The dumping test sets a JVM-wide system property and may leave the static SocketFactory flag
     * on. Clearing both here keeps later tests in the same JVM from running with dumping enabled.
     */
    @AfterEach
    void stop() {
        if (api != null)
            api.stop();
        System.clearProperty("dumping");
        SocketFactory.dumping = false;
    }

    /**
     * A null body sends no body, and a null token sends no Authorization header. The token goes
     * out as the raw header value with no scheme prefix. The response comes back whatever its
     * status, so callers check the status themselves.
     */
    private HttpResponse<String> send(String method, String path, String body, String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            b.header("Authorization", token);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Fails the test on any status but 200 and puts the response body into the failure message.
     * Only then does it parse the body.
     */
    private JsonNode get(String path) throws Exception {
        HttpResponse<String> r = send("GET", path, null, null);
        assertEquals(200, r.statusCode(), r.body());
        return json.parse(r.body());
    }

    /**
     * Returns the errorMsg field, or null when the JSON body has none.
     */
    private String error(HttpResponse<String> r) throws Exception {
        return json.parse(r.body()).getString("errorMsg", null);
    }

    private static User user(String name, String password, boolean write) {
        User u = new User(name, write);
        u.setPassword(password);
        return u;
    }

    /**
     * A query string on /info does not stop the route from answering 200.
     */
    @Test
    void infoOpenApiAndStaticFiles() throws Exception {
        start();
        JsonNode info = get("/info?x=1");
        assertEquals("1.2.3", info.getString("version", null));
        assertEquals(123, info.getInt("versionCode", 0));
        assertNotNull(info.getString("name", null));

        JsonNode paths = get("/openapi.json").getObject("paths");
        assertNotNull(paths.getObject("/app/idcas").getObject("get"));
        assertNotNull(paths.getObject("/app/idcas").getObject("post"));
        assertEquals("index", paths.getObject("/app/idcas/{index}").getObject("post")
                .getObjectArray("parameters", null)[0].getString("name", null));
        JsonNode schemas = get("/openapi.json").getObject("components").getObject("schemas");
        assertEquals("integer", schemas.getObject("DcaOrderDto").getObject("properties").getObject("newIndices").getObject("items").getString("type", null));
        assertEquals("string", schemas.getObject("network-ConsoleListDto_ConsoleFactoryDto").getObject("properties").getObject("supportedHardwareModels").getObject("items").getString("type", null));
        // Reads the private route registry by reflection. Every route whose handler has an
        // ApiOperation annotation must then have an entry for its method under its path in the
        // generated document. The replaceAll turns a typed placeholder into the plain OpenAPI
        // form, so a segment written {int: index} is looked up as {index}.
        java.lang.reflect.Field registry = WebApi.class.getDeclaredField("methodRegistry");
        registry.setAccessible(true);
        for (blob.dispatch.RouteEntry e : ((blob.rest.RestServer) registry.get(api)).http.entries)
            if (e.handler.method.isAnnotationPresent(blob.apidoc.ApiOperation.class))
                assertNotNull(paths.getObject(e.path.replaceAll("\\{[^{}]+: (\\w+)}", "{$1}"))
                        .getObject(e.method.toLowerCase()), e.method + " " + e.path);

        // A GET to a path with no route, here /some/page, is answered with the HTML page.
        HttpResponse<String> page = send("GET", "/some/page", null, null);
        assertEquals(200, page.statusCode());
        assertTrue(page.headers().firstValue("Content-Type").orElse("").startsWith("text/html"));
        assertTrue(page.body().contains("<h1>Remote control</h1>"));
    }

    /**
     * The test only hands this Method and its annotation to a route table for the generator, so
     * its body does not matter here.
     */
    @blob.apidoc.ApiOperation(title = "Echo", response = String.class)
    static blob.http.Response echo(blob.http.Request r, String text) {
        return null;
    }

    /**
     * Builds a route table by hand with three routes on /echo, one each for GET, PUT and DELETE,
     * and feeds it to the generator with an empty configure. Every method must get its own entry
     * under the one path, and the String parameter type must show up as a string schema.
     */
    @Test
    void openApiListsEachMethodOfAPathAndTheBasicTypesItRefersTo() throws Exception {
        blob.dispatch.RouteTable table = new blob.dispatch.RouteTable();
        for (String method : new String[] {"GET", "PUT", "DELETE"})
            table.add(new blob.dispatch.RouteEntry("/echo", method, new blob.endpoint.Route(null,
                    WebApiTest.class.getDeclaredMethod("echo", blob.http.Request.class, String.class))));
        JsonNode doc = json.parse(new blob.openapi.OpenApiGenerator() {
            @Override
            protected void configure(io.swagger.v3.oas.models.OpenAPI api) {
            }
        }.generate(table));
        for (String method : new String[] {"get", "put", "delete"})
            assertNotNull(doc.getObject("paths").getObject("/echo").getObject(method), method);
        assertEquals("string", doc.getObject("components").getObject("schemas").getObject("java-lang-String").getString("type", null));
        // The security list has two entries. The first is an empty requirement, meaning no auth is
        // needed. The second names a scheme, which must exist under components.securitySchemes.
        JsonNode[] security = doc.getObjectArray("security", null);
        assertEquals(0, security[0].size());
        assertNotNull(doc.getObject("components").getObject("securitySchemes").getObject(security[1].iterator().next().getKey()));
    }

    /**
     * Covers the token rules: a wrong password gives 401 with a message, and a write route refuses
     * a missing, unknown, expired or read-only token. The websocket applies the same check to its
     * Authorization header, while reads stay open to anonymous callers.
     */
    @Test
    void loginGivesTokenThatWriteRoutesNeed() throws Exception {
        start(user("admin", "secret", true), user("guest", "guest", false));
        HttpResponse<String> wrong = send("POST", "/auth/login", "{\"user\":\"admin\",\"password\":\"nope\"}", null);
        assertEquals(401, wrong.statusCode());
        assertEquals("Wrong user name or password", error(wrong));

        String token = json.parse(send("POST", "/auth/login", "{\"user\":\"admin\",\"password\":\"secret\"}", null).body())
                .getString("token", null);
        // A login token is expected to be exactly 25 characters long.
        assertEquals(25, token.length());
        assertEquals(401, send("POST", "/app/mixers/disconnect", null, null).statusCode());
        assertEquals(401, send("POST", "/app/mixers/disconnect", null, "not-a-token").statusCode());
        assertEquals(200, send("POST", "/app/mixers/disconnect", null, token).statusCode());
        // Puts a session straight into api.sessions with a write rule and a time one millisecond
        // before now. The write route must refuse its token with 401.
        api.sessions.add(new blob.access.TokenEntry(new blob.access.AccessRule("admin", "write"), "expired", System.currentTimeMillis() - 1));
        assertEquals(401, send("POST", "/app/mixers/disconnect", null, "expired").statusCode());

        JsonNode info = json.parse(send("GET", "/auth/info", null, token).body());
        assertEquals("admin", info.getString("user", null));
        assertTrue(info.getBoolean("write", false));

        String guest = json.parse(send("POST", "/auth/login", "{\"user\":\"guest\",\"password\":\"guest\"}", null).body())
                .getString("token", null);
        assertEquals(401, send("POST", "/app/mixers/disconnect", null, guest).statusCode());

        LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<>();
        // Both sockets feed the same queue. Each send is awaited and its reply is read before the
        // next socket sends, so each next call belongs to the most recent request.
        WebSocket ws = open(received, token);
        ws.sendText("{\"method\":\"POST\",\"path\":\"/app/mixers/disconnect\"}", true).get();
        assertNull(next(received).getString("error", null));
        WebSocket anonymous = open(received, null);
        anonymous.sendText("{\"method\":\"POST\",\"path\":\"/app/mixers/disconnect\"}", true).get();
        assertNotNull(next(received).getString("error", null));
        assertEquals(200, send("GET", "/app/state", null, null).statusCode());
        // An anonymous caller on a server with users is reported without write rights.
        assertFalse(json.parse(send("GET", "/auth/info", null, null).body()).getBoolean("write", true));
    }

    /**
     * With no users configured, an anonymous caller is reported as admin with write rights, and a
     * write route answers 200.
     */
    @Test
    void withoutPasswordsEveryCallerMayWrite() throws Exception {
        start();
        assertEquals(200, send("POST", "/app/mixers/disconnect", null, null).statusCode());
        JsonNode info = json.parse(send("GET", "/auth/info", null, null).body());
        assertEquals("admin", info.getString("user", null));
        assertTrue(info.getBoolean("write", false));
    }

    /**
     * Checks what the app routes report before any mixer is chosen. The first available console
     * must carry the name the test expects and console id 0.
     */
    @Test
    void appRoutesWithoutMixer() throws Exception {
        start();
        JsonNode state = get("/app/state");
        assertEquals("IDLE", state.getString("mode", null));
        JsonNode console = get("/app/mixers/available").getObjectArray("consoles", null)[0];
        assertEquals("dMix-128", console.getString("name", null));
        assertEquals(0, console.getLong("consoleId", -1));


        // The network part only runs when the host reports at least one interface. Making the
        // first interface primary must set overridePrimary on the first entry of the returned
        // list.
        JsonNode[] nics = get("/app/network/interfaces").getObjectArray("interfaces", new JsonNode[0]);
        if (nics.length > 0) {
            String name = nics[0].getString("name", null);
            JsonNode[] after = json.parse(send("POST", "/app/network/interfaces/primary", "{\"name\":\"" + name + "\"}", null).body())
                    .getObjectArray("interfaces", null);
            assertTrue(after[0].getBoolean("overridePrimary", false));
        }
        assertFalse(get("/app/presets/state").getBoolean("active", true));
        assertNull(get("/app/presets/lastError").getString("msg", null));
        assertNotNull(get("/app/presets/scopes").getValue("global"));
    }

    /**
     * Connects to a local desk simulator on the port that desk.open returned, then disconnects.
     * After that it stops the simulator and checks that a second connect attempt ends back in the
     * IDLE phase.
     */
    @Test
    void connectsTheMixerAUserNames() throws Exception {
        blob.dmix.MixerStandIn desk = new blob.dmix.MixerStandIn(new JsonNode().putString("i.0.name", "Vox"));
        int port = desk.open();
        try {
            start();
            assertEquals(200, send("POST", "/app/mixers/connect", "{\"consoleId\":0,\"ip\":\"127.0.0.1:" + port + "\"}", null).statusCode());
            // Polls /app/state up to 100 times, 50 ms apart, which is about 5 seconds, until the
            // phase is CONNECTED. The loop never fails on its own, so a timeout shows up in the
            // assertions after it.
            for (int i = 0; i < 100 && !"CONNECTED".equals(get("/app/state").getString("phase", null)); i++)
                Thread.sleep(50);
            assertEquals("dMix-128", get("/app/mixers/current").getString("name", null));
            assertEquals(200, send("POST", "/app/mixers/disconnect", null, null).statusCode());
            assertEquals("IDLE", get("/app/state").getString("phase", null));

            desk.stop();
            send("POST", "/app/mixers/connect", "{\"consoleId\":0,\"ip\":\"127.0.0.1:" + port + "\"}", null);
            for (int i = 0; i < 100 && !"IDLE".equals(get("/app/state").getString("phase", null)); i++)
                Thread.sleep(50);
            assertEquals("IDLE", get("/app/state").getString("phase", null));
        } finally {
            desk.stop();
        }
    }

    /**
     * The desk simulator listens on the fixed port 51326 and accepts one client. A second socket
     * takes that place first, so the API's connect is refused with the too-many-clients text, and
     * /app/state reports the same text as its error.
     */
    @Test
    void quDeskRefusalValuesFirmwareAndSwitchOff() throws Exception {
        byte[] strips = new byte[152];
        strips[5] = 4;
        blob.protocol.QuDeskStandIn desk = new blob.protocol.QuDeskStandIn(51326, 12, 1, new byte[1480], strips);
        String connect = "{\"consoleId\":1,\"ip\":\"127.0.0.1\"}";
        try {
            start();
            // another client holds the desk's only place
            try (java.net.Socket other = new java.net.Socket("127.0.0.1", 51326)) {
                other.getOutputStream().write(new byte[] {0x7F, 6, 0, 0, 0, 0});
                other.getInputStream().readNBytes(7);
                HttpResponse<String> refused = send("POST", "/app/mixers/connect", connect, null);
                assertEquals("Connection to mixer lost: Too many clients - try another access mode", error(refused));
                assertEquals(error(refused), get("/app/state").getString("error", null));
            }
            // Closing the other socket frees the place, but the desk may notice this late. The
            // connect is therefore retried up to 50 times until it answers 200.
            for (int i = 0; i < 50 && send("POST", "/app/mixers/connect", connect, null).statusCode() != 200; i++)
                Thread.sleep(50);
            assertEquals("12", get("/app/mixers/current").getString("firmwareVersion", null));
            blob.mixer.Parameters values = app.mixer.parameters;
            // Parameters arrive asynchronously after the connect. The loop waits up to 5 seconds
            // for inputs.1.main to reach 4.
            for (int i = 0; i < 100 && values.get("inputs.1.main", 0).get() != 4; i++)
                Thread.sleep(50);
            assertEquals(4, values.get("inputs.1.main", 0).get());
            // the library banks, the FX returns and their global level
            assertNotNull(values.getProperty("514.524.127.2", false));
            assertNotNull(values.getProperty("fxReturns.5.grid.15", false));
            assertEquals(100f, values.getProperty("12288.12289.0", false).get());

            // Closing the desk while connected must leave "Connection to mixer lost" in the state,
            // and a new connect must then fail with a "Could not connect" message.
            desk.close();
            for (int i = 0; i < 100 && get("/app/state").getString("error", null) == null; i++)
                Thread.sleep(50);
            assertEquals("Connection to mixer lost", get("/app/state").getString("error", null));
            assertTrue(error(send("POST", "/app/mixers/connect", connect, null)).startsWith("Could not connect"));
        } finally {
            desk.close();
        }
    }

    /**
     * Opens an offline mixer of model 0 for console ids 0 to 3. The disconnect after each one
     * returns the app to idle before the next id is tried.
     */
    @Test
    void offlineMixersOfEveryFamily() throws Exception {
        start();
        for (int console = 0; console < 4; console++) {
            HttpResponse<String> r = send("POST", "/app/mixers/offline", "{\"consoleId\":" + console + ",\"modelId\":0}", null);
            assertEquals(200, r.statusCode(), r.body());
            if (console == 2) {
                // CL: its rack of 8 FX and 5 GEQ slots
                assertNotNull(app.mixer.parameters.getProperty("effect.7.param.16", false));
                assertNotNull(app.mixer.parameters.getProperty("geq.4.band31.gain.1", false));
            }
            // For console id 3 the channel layout must hold 60 bindings, counted as 48 plus 12.
            if (console == 3)
                assertEquals(48 + 12, app.mixer.config.channels.bindings.length);
            send("POST", "/app/mixers/disconnect", null, null);
        }
    }

    /**
     * With nothing connected, console routes and mixer routes answer with different messages, and
     * channel selection reports that no channel is selected. An unknown path gets 404.
     */
    @Test
    void mixerRoutesAnswerNoMixer() throws Exception {
        start();
        assertEquals("No console connected", error(send("GET", "/app/idcas", null, null)));
        assertEquals("No console connected", error(send("GET", "/console/data/paths", null, null)));
        assertEquals("No mixer connected", error(send("POST", "/app/presets/scenes/create", null, null)));
        assertEquals("No channel selected", error(send("GET", "/app/ui/selectedChannel", null, null)));
        assertEquals(404, send("POST", "/no/such/route", null, null).statusCode());
    }

    /**
     * Two channels are set on the core before the server starts, and the second one is named Vox.
     * A selectedChannel segment matches either a channel name or an index, so Vox gives index 1
     * and 0 gives index 0. Index 5 is out of bounds with only two channels.
     */
    @Test
    void pathParametersAreBound() throws Exception {
        Channel a = new Channel(0, new LinkGroup(1));
        Channel b = new Channel(1, new LinkGroup(2));
        b.settings.name.set("Vox", null);
        app.channels = new ChannelLayout(new Channel[]{a, b}, new Binding[0]);
        RfDevice device = new RfDevice();
        device.uid = 7;
        app.rf.devices.add(device);
        start();
        assertEquals(1, get("/app/ui/selectedChannel/Vox").getInt("index", -1));
        assertEquals("Vox", get("/app/ui/selectedChannel").getString("name", null));
        assertEquals(0, get("/app/ui/selectedChannel/0").getInt("index", -1));
        assertEquals("Index out of bounds", error(send("GET", "/app/ui/selectedChannel/5", null, null)));
        // Removing an RF device uses the uid from the path. Uid 8 matches nothing and gives 404,
        // while uid 7 removes the single device.
        assertEquals(404, send("POST", "/rf/devices/remove/8", null, null).statusCode());
        assertEquals(200, send("POST", "/rf/devices/remove/7", null, null).statusCode());
        assertTrue(app.rf.devices.isEmpty());
    }

    /**
     * Gives the API a minimal mixer with one channel at index 0 by calling onMixerConnected
     * directly, with no network connection. The settings and model info are null. The same layout
     * is set as both the config and definition channels.
     */
    private void connectMixer() {
        Mixer<Object> mixer = new Mixer<>() {
            @Override
            public SettingsStore getSettings() {
                return null;
            }

            @Override
            public ModelInfo getModelInfo() {
                return null;
            }
        };
        mixer.config.channels = mixer.definition.channels = new ChannelLayout(new Channel[]{new Channel(0, new LinkGroup(1))}, new Binding[0]);
        api.onMixerConnected(mixer, new EventRouter(new TaskQueue()));
    }

    /**
     * New DCAs get indices in creation order, so two creations give 0 and then 1. The first is
     * then given channel 0 as its member. Requests naming the unknown channel 9, whether editing
     * or creating, must fail without adding a DCA or changing the members of DCA 0.
     */
    @Test
    void dcaIndexOfCreatedEntry() throws Exception {
        start();
        // A fresh DcaManager replaces the core's instance so the count starts at zero.
        app.dcas = new DcaManager();
        connectMixer();
        assertEquals(0, json.parse(send("POST", "/app/idcas", "{\"members\":[]}", null).body()).getInt("index", -1));
        assertEquals(1, json.parse(send("POST", "/app/idcas", "{\"members\":[]}", null).body()).getInt("index", -1));
        assertEquals(2, get("/app/idcas").getObjectArray("dcas", null).length);
        // a request naming an unknown channel changes nothing
        send("POST", "/app/idcas/0", "{\"members\":[{\"index\":0}]}", null);
        assertEquals("Could not resolve channel: No channel 9", error(send("POST", "/app/idcas/0", "{\"members\":[{\"index\":9}]}", null)));
        assertEquals("Could not resolve channel: No channel 9", error(send("POST", "/app/idcas", "{\"members\":[{\"index\":9}]}", null)));
        JsonNode[] kept = get("/app/idcas").getObjectArray("dcas", null);
        assertEquals(2, kept.length);
        assertEquals(1, kept[0].getObjectArray("members", null).length);
    }

    /**
     * An unknown channel index gives status 400. A channel reference with neither name nor index
     * gives its own message.
     */
    @Test
    void channelPresetOfAnUnknownOrMissingChannelIsRefused() throws Exception {
        start();
        connectMixer();
        HttpResponse<String> unknown = send("POST", "/app/presets/channel/create", "{\"src\":{\"index\":99},\"scope\":0}", null);
        assertEquals(400, unknown.statusCode());
        assertEquals("Could not resolve channel: No channel 99", error(unknown));
        assertEquals("Could not resolve channel: Neither name nor index given",
                error(send("POST", "/app/presets/channel/apply", "{\"scope\":0,\"data\":{}}", null)));
    }

    /**
     * A plain request gets a wildcard origin with credentials allowed. A preflight without an
     * Origin header gets wildcard allowed headers.
     */
    @Test
    void corsHeaders() throws Exception {
        start();
        HttpResponse<String> r = send("GET", "/app/state", null, null);
        assertEquals("*", r.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("true", r.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
        HttpResponse<String> preflight = send("OPTIONS", "/app/mixers/disconnect", null, null);
        assertEquals(200, preflight.statusCode());
        assertEquals("*", preflight.headers().firstValue("Access-Control-Allow-Headers").orElse(null));
        // a browser's preflight for a request with credentials gets its origin and headers back
        HttpResponse<String> page = http.send(HttpRequest.newBuilder(URI.create(base + "/app/mixers/connect"))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody()).header("Origin", "http://page.example")
                .header("Access-Control-Request-Headers", "content-type,authorization").build(), HttpResponse.BodyHandlers.ofString());
        // When the preflight carries an Origin and requested headers, both are echoed back instead
        // of the wildcard.
        assertEquals("http://page.example", page.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals("content-type,authorization", page.headers().firstValue("Access-Control-Allow-Headers").orElse(null));
    }

    private WebSocket open(LinkedBlockingQueue<Object> received) throws Exception {
        return open(received, null);
    }

    private WebSocket open(LinkedBlockingQueue<Object> received, String token) throws Exception {
        WebSocket.Builder builder = http.newWebSocketBuilder();
        if (token != null)
            builder.header("Authorization", token);
        return builder.buildAsync(URI.create(base.replace("http", "ws") + "/"), new WebSocket.Listener() {
            private final StringBuilder text = new StringBuilder();

            @Override
            public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                text.append(data);
                if (last) {
                    received.add(text.toString());
                    text.setLength(0);
                }
                socket.request(1);
                return null;
            }

            @Override
            public CompletionStage<?> onBinary(WebSocket socket, ByteBuffer data, boolean last) {
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                received.add(bytes);
                socket.request(1);
                return null;
            }
        }).get(5, TimeUnit.SECONDS);
    }

    /**
     * Waits up to 5 seconds for the next item. The cast assumes a text frame, so a queued byte
     * array would throw ClassCastException.
     */
    private JsonNode next(LinkedBlockingQueue<Object> received) throws Exception {
        return json.parse((String) received.poll(5, TimeUnit.SECONDS));
    }

    /**
     * A websocket request names a method and a path. The reply repeats the path and wraps the
     * route's answer in body. A malformed message gets an error starting with "Invalid JSON".
     */
    @Test
    void websocketRepliesAndPushes() throws Exception {
        start();
        LinkedBlockingQueue<Object> received = new LinkedBlockingQueue<>();
        WebSocket ws = open(received);

        ws.sendText("{\"method\":\"GET\",\"path\":\"/app/state\"}", true).get();
        JsonNode reply = next(received);
        assertEquals("/app/state", reply.getString("path", null));
        assertEquals("IDLE", reply.getObject("body").getString("mode", null));

        ws.sendText("{\"path\": oops", true).get();
        assertTrue(next(received).getString("error", "").startsWith("Invalid JSON"));

        assertEquals(200, send("POST", "/app/mixers/disconnect", null, null).statusCode());
        // Setting the app state is enough to push /app/state to the open socket, with no request
        // from the client.
        app.appState.set(new blob.state.AppState(blob.state.AppMode.ONLINE, blob.state.ConnectionPhase.SEARCHING), null);
        JsonNode push = next(received);
        assertEquals("/app/state", push.getString("path", null));
        assertEquals("SEARCHING", push.getObject("body").getString("phase", null));
        ws.abort();
    }

    /**
     * Binary frames that one client sends after a mixer connects must reach the other client in
     * order, and must not come back to the sender.
     */
    @Test
    void consoleFramesReachTheOtherClientsOfTheMixer() throws Exception {
        start();
        LinkedBlockingQueue<Object> toA = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Object> toB = new LinkedBlockingQueue<>();
        WebSocket a = open(toA);
        WebSocket b = open(toB);
        // Client b first makes one JSON request, and its reply is drained. After that, toB holds
        // only binary frames.
        b.sendText("{\"path\":\"/app/state\"}", true).get();
        next(toB);
        connectMixer();
        a.sendBinary(ByteBuffer.wrap(new byte[]{0, 3, 1}), true).get();
        a.sendBinary(ByteBuffer.wrap(new byte[]{2, 3, 0, 1, 9}), true).get();
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        // Frames may arrive split or merged, so the arrays are joined until the 3 plus 5 sent
        // bytes, 8 in all, have arrived.
        while (got.size() < 8)
            got.writeBytes((byte[]) toB.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{0, 3, 1, 2, 3, 0, 1, 9}, got.toByteArray());
        // The sender gets nothing back within 200 ms.
        assertNull(toA.poll(200, TimeUnit.MILLISECONDS));
        a.abort();
        b.abort();
    }

    /**
     * Parses the body whatever the status, so an error answer yields its errorMsg object.
     */
    private JsonNode call(String method, String path, String body, String token) throws Exception {
        return json.parse(send(method, path, body, token).body());
    }

    /**
     * Returns null when the connect answers 200, and the errorMsg text otherwise.
     */
    private String connect(String console, String ip) throws Exception {
        HttpResponse<String> r = send("POST", "/app/mixers/connect", "{\"consoleId\":" + console + ",\"ip\":\"" + ip + "\"}", null);
        return r.statusCode() == 200 ? null : json.parse(r.body()).getString("errorMsg", null);
    }

    /** The first entry of the list at key of the route's answer, asked until it has one. */
    private JsonNode first(String path, String key, String token) throws Exception {
        // The sleep sits in the loop's update clause, so it runs only after a try that found
        // nothing. That gives up to 100 tries about 50 ms apart. fail is generic in its return
        // type, which lets its result be returned as a JsonNode.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            JsonNode[] list = call("GET", path, null, token).getObjectArray(key, new JsonNode[0]);
            if (list.length > 0)
                return list[0];
        }
        return fail(path + " stays empty");
    }

    @Test
    void searchFindsTheAxiosStandInAndAnswersTheCodesErrors() throws Exception {
        blob.websocket2.MixerStandIn desk = new blob.websocket2.MixerStandIn((byte) 0x21, "2.5");
        desk.open();
        try {
            start();
            assertEquals("Not supported", call("POST", "/app/mixers/search", "{\"consoleId\":0}", null).getString("errorMsg", null));
            assertEquals("Console id 99 not found", call("POST", "/app/mixers/search", "{\"consoleId\":99}", null).getString("errorMsg", null));
            assertEquals(200, send("POST", "/app/mixers/search", "{\"consoleId\":4}", null).statusCode());
            assertEquals("App state is not idle, please disconnect first",
                    call("POST", "/app/mixers/search", "{\"consoleId\":4}", null).getString("errorMsg", null));
            JsonNode found = first("/app/mixers/searchResults", "results", null);
            assertEquals("127.0.0.1 2.5 Axios 24", found.getString("ip", "") + " " + found.getString("version", "") + " " + found.getString("model", ""));
            send("POST", "/app/mixers/disconnect", null, null);
            assertEquals(0, call("GET", "/app/mixers/searchResults", null, null).getObjectArray("results", null).length);
        } finally {
            desk.close();
        }
    }

    @Test
    void connectAnswersBadPortUnknownHostAndWarnsOfTheOwnAddress() throws Exception {
        start();
        // the port that does not parse is dropped: the family's port 80, where no mixer answers
        assertEquals("Connection to mixer lost", connect("0", "127.0.0.1:abc"));
        // An unresolvable host gives an error that starts with the host name, and the phase stays
        // IDLE.
        assertTrue(connect("0", "nosuch.invalid").startsWith("nosuch.invalid"));
        assertEquals("IDLE", call("GET", "/app/state", null, null).getString("phase", null));
        // Connecting to the machine's own address on port 1 must log a warning that the device and
        // mixer addresses are the same. The test reads that warning from the last log entry.
        String own = AddressUtil.find(null).localAddress.getHostAddress();
        connect("0", own + ":1");
        assertTrue(Log.events.entries.getLast().message.contains("Your device IP and the mixer IP is the same."));
    }

    /**
     * Sets the storage root to the temporary directory and turns on the dumping property before
     * the server starts. One dMix session, a connect followed by a disconnect, must leave exactly
     * two files under .diagnostic. Each must be named dump-ws-something and be longer than 20
     * bytes.
     */
    @Test
    void withTheDumpingSwitchADmixSessionLeavesItsDumps() throws Exception {
        StorageLocator.rootDir = data;
        System.setProperty("dumping", "true");
        blob.dmix.MixerStandIn desk = new blob.dmix.MixerStandIn(new JsonNode());
        int port = desk.open();
        try {
            start();
            assertNull(connect("0", "127.0.0.1:" + port));
            send("POST", "/app/mixers/disconnect", null, null);
        } finally {
            desk.stop();
        }
        File[] dumps = new File(data, ".diagnostic").listFiles();
        assertEquals(2, dumps.length);
        for (File dump : dumps)
            assertTrue(dump.getName().startsWith("dump-ws-") && dump.length() > 20, dump.getName());
    }

    @Test
    void rfSearchFindsTheStandInReceiverWhichAnAdminAddsAndRemoves() throws Exception {
        // The receiver simulator's main runs on a daemon thread, so it cannot keep the JVM alive
        // after the tests. Its checked exceptions are rethrown unchecked.
        Thread receiver = new Thread(() -> {
            try {
                blob.rf.ReceiverStandIn.main(new String[] {"RX-9"});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        receiver.setDaemon(true);
        receiver.start();
        User admin = new User("admin", true), guest = new User("guest", false);
        admin.setPassword("a");
        guest.setPassword("g");
        start(admin, guest);
        String token = call("POST", "/auth/login", "{\"user\":\"admin\",\"password\":\"a\"}", null).getString("token", null);
        String guestToken = call("POST", "/auth/login", "{\"user\":\"guest\",\"password\":\"g\"}", null).getString("token", null);
        // Even this GET is refused with 401 to the read-only guest.
        assertEquals(401, send("GET", "/rf/connectors", null, guestToken).statusCode());
        assertEquals("standin", first("/rf/connectors", "connectors", token).getString("id", null));
        assertEquals("Not found", call("POST", "/rf/devices/add", "{\"connectorId\":\"nope\"}", token).getString("errorMsg", null));

        assertEquals(200, send("POST", "/rf/search/start", "{\"connectorId\":\"standin\"}", token).statusCode());
        JsonNode found = first("/rf/search/results", "results", token);
        assertEquals("RX-9", found.getString("searchId", null));
        // The device is added with the hostname taken from the search result.
        send("POST", "/rf/devices/add", "{\"connectorId\":\"standin\",\"searchId\":\"RX-9\",\"hostname\":\"" + found.getString("hostname", "") + "\"}", token);
        JsonNode device = first("/rf/devices", "devices", token);
        assertEquals("RX-9", device.getString("searchId", null));
        // Removing the device by its uid must empty the list and save the settings exactly once.
        int saved = saves;
        assertEquals(200, send("POST", "/rf/devices/remove/" + device.getInt("uid", -1), null, token).statusCode());
        assertEquals(0, call("GET", "/rf/devices", null, token).getObjectArray("devices", null).length);
        assertEquals(saved + 1, saves);
    }
}
