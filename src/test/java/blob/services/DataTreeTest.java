package blob.services;

import static org.junit.jupiter.api.Assertions.*;

import blob.api.ApiServiceGroup;
import blob.app.MsApp;
import blob.build.VersionInfo;
import blob.core.AppCore;
import blob.dmix.MixerStandIn;
import blob.globals.Globals;
import blob.json.Json;
import blob.json.JsonNode;
import blob.headless.HeadlessLauncher;
import blob.launch.LaunchOptions;
import blob.webapi.HostPlatform;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.Base64;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.dranevik.mixingstation.gdx.desktop.DesktopPlatform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data tree of the connected mixer as the app builds it, through the web API it hands it to.
 */
class DataTreeTest {
    private final HttpClient http = HttpClient.newHttpClient();
    private final Json json = new Json();
    private ApiServiceGroup apis;
    /**
     * Whole WebSocket messages in arrival order, filled by the listener made in open and drained
     * by next.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    private MsServices app;
    private String base;
    private File data;

    /**
     * JUnit injects a fresh temporary directory for each test. It is kept so that serve can run
     * again on the same data.
     */
    @BeforeEach
    void start(@TempDir File data) throws Exception {
        this.data = data;
        serve();
    }

    /** Starts the app and its web API on the data directory, as a start of the program does */
    private void serve() throws Exception {
        final HeadlessLauncher.Context context = new HeadlessLauncher.Context(new DesktopPlatform(), new LaunchOptions(), null, null);
        // Points the global data path at the test directory, so a later serve on that directory
        // sees what was saved before.
        Globals.paths.path = data.getPath();
        app = new MsApp(null, context).getServices();
        apis = new ApiServiceGroup(app.app);
        ServerConfig config = new ServerConfig();
        config.host = "127.0.0.1";
        // Binds port 0 to learn a free port, then closes the socket so the web API can bind that
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            config.port = free.getLocalPort();
        }
        apis.add(new WebApi(new HostPlatform() {
            public AppCore getApp() { return app; }
            public VersionInfo getVersionInfo() { return null; }
            public boolean isHeadless() { return true; }
        }, config));
        apis.start();
        app.apiServices = apis;
        base = "http://127.0.0.1:" + config.port;
    }

    /**
     * Stops search before the APIs. The restart test calls this directly before calling serve
     * again.
     */
    @AfterEach
    void stop() {
        app.search.stop();
        apis.stop();
    }

    private String send(String method, String path, String body) throws Exception {
        // A null body sends the request with no body. Only the response text is returned, whatever
        // the status.
        return http.send(HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    private JsonNode value(String path) throws Exception {
        // Replies can be bare numbers, strings or arrays, so each is wrapped as field v of an
        // object before parsing.
        return json.parse("{\"v\":" + send("GET", path, null) + "}");
    }

    private WebSocket open() throws Exception {
        return http.newWebSocketBuilder().buildAsync(URI.create(base.replace("http", "ws") + "/"), new WebSocket.Listener() {
            private final StringBuilder text = new StringBuilder();

            @Override
            public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                // A message can arrive in several frames, so text accumulates until last; then the
                // whole message is queued and the builder cleared.
                text.append(data);
                if (last) {
                    received.add(text.toString());
                    text.setLength(0);
                }
                // Asks for the next frame; without this request no further messages would be
                // delivered.
                socket.request(1);
                return null;
            }
        }).get(5, TimeUnit.SECONDS);
    }

    private JsonNode next(Predicate<JsonNode> wanted) throws Exception {
        // Skips messages that do not match. Each poll waits up to five seconds, and running out
        // fails the test.
        for (String text; (text = received.poll(5, TimeUnit.SECONDS)) != null; ) {
            JsonNode message = json.parse(text);
            if (wanted.test(message))
                return message;
        }
        return fail("no such message");
    }

    /** The APIs are told of the mixer once its tree is built */
    private void awaitTree() throws InterruptedException {
        await(() -> {
            try {
                // The paths endpoint answers with an error until the mixer's tree is built, so its
                // first reply without errorMsg marks the tree as ready.
                return !send("GET", "/console/data/paths", null).contains("errorMsg");
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts the condition once
        // more.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void dMixValuesAreReadWrittenPushedAndMetered() throws Exception {
        MixerStandIn desk = new MixerStandIn(new JsonNode().put("i.0.mix", 0.5f).put("i.1.mix", 0.25f));
        int port = desk.open();
        try {
            send("POST", "/app/mixers/connect", "{\"consoleId\":0,\"ip\":\"127.0.0.1:" + port + "\"}");
            awaitTree();
            String paths = send("GET", "/console/data/paths", null);
            assertTrue(paths.startsWith("[") && paths.contains("\"i.1.mix\"") && paths.contains("\"i.0.meter.pre\""), paths);
            // value wraps the reply under v, and the reply's value field holds the seeded 0.5.
            assertEquals(0.5f, value("/console/data/get/i.0.mix/val").getObject("v").getFloat("value", 0));

            send("POST", "/console/data/set/i.1.mix/val", "{\"value\":0.9}");
            // The write reaches the desk asynchronously, so this waits for the desk's copy to
            // change.
            await(() -> Float.valueOf(0.9f).equals(((Number) desk.get("i.1.mix")).floatValue()));

            WebSocket ws = open();
            ws.sendText("{\"method\":\"POST\",\"path\":\"/console/data/subscribe\",\"body\":{\"path\":\"i.0.mix\",\"format\":\"val\"}}", true).get();
            next(m -> "/console/data/subscribe".equals(m.getString("path", null)));
            // the subscription is made on the app's queue, in two steps
            for (int i = 0; i < 2; i++) {
                java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
                // A posted task runs only after the tasks queued before it, so two rounds let both
                // subscription steps finish before the desk pushes.
                app.taskQueue.post(done::countDown);
                assertTrue(done.await(5, TimeUnit.SECONDS));
            }
            desk.push(new JsonNode().put("i.0.mix", 0.3f));
            // The pushed value comes back as a message on the value's get path, with the new value
            // in body.data.
            JsonNode pushed = next(m -> "/console/data/get/i.0.mix".equals(m.getString("path", null)));
            assertEquals(0.3f, pushed.getObject("body").getFloat("data", 0));

            ws.sendText("{\"method\":\"POST\",\"path\":\"/console/metering2/subscribe\",\"body\":{\"id\":1,\"interval\":50,\"targets\":[\"i.1.meter.pre\"]}}", true).get();
            // The meter bytes go base64-encoded under in.pre; the target i.1 reads the second
            // byte, 20.
            desk.send("VU", new JsonNode().putString("in.pre", Base64.getEncoder().encodeToString(new byte[]{10, 20})));
            // Waits for a meter message whose first value is 20, skipping earlier ones that may
            // carry other values.
            next(m -> "/console/metering2/1".equals(m.getString("path", null)) && m.getValue("body").values.get(0).equals(20f));
            ws.abort();
        } finally {
            desk.stop();
        }
    }

    @Test
    void offlineMixerHasIdcasAndChannelsAndHttpListsAsTheWebsocketDoes() throws Exception {
        // Starts an offline mixer for console 3, model 0, with no desk.
        send("POST", "/app/mixers/offline", "{\"consoleId\":3,\"modelId\":0}");
        awaitTree();
        send("POST", "/app/idcas", "{\"members\":[{\"index\":1}]}");
        send("POST", "/app/idcas", "{\"members\":[{\"index\":2},{\"index\":3}]}");
        send("POST", "/app/idcas/0", "{\"members\":[{\"index\":5}]}");
        // Only indices 0 and 1 exist after the two creations, so 7 is rejected.
        assertEquals("Invalid index", json.parse(send("POST", "/app/idcas/7", "{\"members\":[]}")).getString("errorMsg", null));
        // After the swap, the {2,3} idca is at index 0, so deleting index 0 leaves the one holding
        // 5.
        send("POST", "/app/idcas/rearrange", "{\"newIndices\":[1,0]}");
        send("POST", "/app/idcas/0/delete", null);
        JsonNode[] dcas = value("/app/idcas").getObject("v").getObjectArray("dcas", null);
        assertEquals(1, dcas.length);
        assertEquals(5, dcas[0].getObjectArray("members", null)[0].getInt("index", -1));
        // With one idca left, one members path is listed; the reply is pretty-printed with tabs.
        assertEquals("[\n\t\"idca.0.idca.members\"\n]", send("GET", "/console/data/paths/idca", null));

        send("POST", "/console/data/set/ch.4.info.name/val", "{\"value\":\"Vox\"}");
        // selectedChannel accepts a channel name or a number, and Vox resolves to channel 4
        // through the name set above.
        assertEquals(4, value("/app/ui/selectedChannel/Vox").getObject("v").getInt("index", -1));
        assertEquals(2, value("/app/ui/selectedChannel/2").getObject("v").getInt("index", -1));
        assertEquals("Channel not found", value("/app/ui/selectedChannel/Nobody").getObject("v").getString("errorMsg", null));

        // a channel's controls show in its data as they come: surround pan, once its settings are on
        send("POST", "/console/data/set/Setup.Surround.Front/val", "{\"value\":120}");
        send("POST", "/console/data/set/Setup.Surround.Back/val", "{\"value\":132}");
        send("POST", "/console/data/set/Setup.Surround.Enabled/val", "{\"value\":true}");
        send("POST", "/console/data/set/ch.3.data.controllers.surroundPan.x/val", "{\"value\":1}");
        // The surround x set on channel 3 shows up as its send 12 pan of 63.
        assertEquals(63f, value("/console/data/get/ch.3.data.send.12.pan/val").getObject("v").getFloat("value", 0));

        open().sendText("{\"method\":\"GET\",\"path\":\"/console/data/categories\"}", true).get();
        JsonNode overWebsocket = next(m -> "/console/data/categories".equals(m.getString("path", null)));
        // The categories list must be the same over both transports.
        assertEquals(overWebsocket.getValue("body").values, value("/console/data/categories").getValue("v").values);

        assertEquals("No such path: ch.x", value("/console/data/get/ch.x/val").getObject("v").getString("errorMsg", null));
        assertEquals("No value at ch.1", value("/console/data/get/ch.1/val").getObject("v").getString("errorMsg", null));
        send("POST", "/app/mixers/disconnect", null);
        // Disconnecting clears the data tree, and data requests then answer with an error.
        assertNull(app.dataTree);
        assertEquals("No console connected", value("/console/data/paths").getObject("v").getString("errorMsg", null));
    }

    @Test
    void axiosMixerReachesTheApisWithTheEnginesIdsAsParameters() throws Exception {
        blob.websocket2.MixerStandIn desk = new blob.websocket2.MixerStandIn((byte) 0x21, "2.1");
        desk.put(189, 7);
        desk.open();
        try {
            send("POST", "/app/mixers/connect", "{\"consoleId\":4,\"ip\":\"127.0.0.1\"}");
            awaitTree();
            assertTrue(send("GET", "/console/data/paths", null).contains("\"ch.23.info.name\""));
            // Parameters here are keyed by the engine's numeric ids, and the seeded value arrives
            // asynchronously.
            await(() -> Integer.valueOf(7).equals(app.mixer.parameters.get("189", 0).get()));
            assertEquals(24, app.mixer.parameters.keys().size());
            assertEquals(7, value("/console/data/get/189/val").getObject("v").getInt("value", 0));
            send("POST", "/console/data/set/251/val", "{\"value\":9}");
            await(() -> Integer.valueOf(9).equals(desk.get(251)));
            send("POST", "/app/mixers/disconnect", null);
            // The disconnect must also close the desk's connection.
            await(() -> desk.getConnections().isEmpty());
        } finally {
            desk.close();
        }
    }

    @Test
    void presetsCaptureTheMixersValuesAndRecallThemByScope() throws Exception {
        MixerStandIn desk = new MixerStandIn(new JsonNode().put("i.0.mix", 0.5f).put("i.1.mix", 0.25f));
        int port = desk.open();
        try {
            send("POST", "/app/mixers/connect", "{\"consoleId\":0,\"ip\":\"127.0.0.1:" + port + "\"}");
            awaitTree();
            assertTrue(send("GET", "/app/presets/scopes", null).contains("\"Mixer\""));
            send("POST", "/console/data/set/ch.0.info.name/val", "{\"value\":\"Kick\"}");
            // Scope 4 captures the name module, whose data lands under data.Name.
            String preset = send("POST", "/app/presets/channel/create", "{\"src\":{\"index\":0},\"scope\":4}");
            assertEquals("Kick", json.parse(preset).getObjectPath("data.Name", null).getString("info.name", null));
            String scene = send("POST", "/app/presets/scenes/create", null);
            // A scene holds the mix values but no meter paths.
            assertTrue(scene.contains("i.0.mix") && !scene.contains("meter"), scene);

            send("POST", "/console/data/set/i.0.mix/val", "{\"value\":0.9}");
            send("POST", "/console/data/set/ch.0.info.name/val", "{\"value\":\"Snare\"}");
            // the mixer scope and channel 0's name onto channel 1; channel 0 keeps its new name
            send("POST", "/app/presets/scenes/apply", scene.replace("\"globalScope\": 0", "\"globalScope\": 1")
                    .replace("[]", "[{\"src\":0,\"dest\":1,\"scope\":4}]"));
            // Changing globalScope to 1 restores the mixer values, so i.0.mix returns to 0.5 on
            // the desk.
            await(() -> Float.valueOf(0.5f).equals(((Number) desk.get("i.0.mix")).floatValue()));
            assertEquals("Kick", name(1));
            assertEquals("Snare", name(0));

            // The channel preset applies back onto its own channel 0, restoring Kick.
            send("POST", "/app/presets/channel/apply", preset);
            await(() -> { try { return "Kick".equals(name(0)); } catch (Exception e) { return false; } });

            // A mapping to channel 7, which this mixer lacks, fails asynchronously and is reported
            // through lastError.
            send("POST", "/app/presets/scenes/apply", scene.replace("[]", "[{\"src\":0,\"dest\":7,\"scope\":4}]"));
            await(() -> { try { return send("GET", "/app/presets/lastError", null).contains("No channel 7"); } catch (Exception e) { return false; } });
        } finally {
            desk.stop();
        }
    }

    /**
     * Reads a channel's name from the value field of the get reply.
     */
    private String name(int channel) throws Exception {
        return json.parse(send("GET", "/console/data/get/ch." + channel + ".info.name/val", null)).getString("value", null);
    }

    private String get(String path) throws Exception {
        // Returns the first entry of the value field as a string, so floats come back in Java's
        // form, such as -20.0.
        return String.valueOf(json.parse(send("GET", path, null)).getValue("value").values.get(0));
    }

    @Test
    void dmSceneAndChannelPresetWithACompressorTakeTheSettableValuesAndComeBackInSeconds() throws Exception {
        send("POST", "/app/mixers/offline", "{\"consoleId\":3,\"modelId\":0}");
        awaitTree();
        send("POST", "/console/data/set/ch.0.data.controllers.dyn.model/val", "{\"value\":\"COMP\"}");
        send("POST", "/console/data/set/ch.0.data.controllers.dyn.effect.thr/val", "{\"value\":-20}");
        String scene = send("POST", "/app/presets/scenes/create", null);
        // Scope 16 captures the dynamics settings, including the -20 threshold set above.
        String preset = send("POST", "/app/presets/channel/create", "{\"src\":{\"index\":0},\"scope\":16}");
        for (String capture : new String[] {scene, preset}) {
            assertTrue(capture.contains("data.controllers.dyn.effect.thr\": -20.0"), capture);
            // the computed values a user can't set are left out
            assertFalse(capture.contains("effect.curve") || capture.contains("effect.gr"), capture);
        }

        send("POST", "/console/data/set/ch.0.data.mix.lvl/val", "{\"value\":-10}");
        send("POST", "/console/data/set/ch.0.info.name/val", "{\"value\":\"Kick\"}");
        send("POST", "/console/data/set/ch.0.data.controllers.dyn.effect.thr/val", "{\"value\":-5}");
        long start = System.nanoTime();
        send("POST", "/app/presets/scenes/apply", scene);
        // Polls the recall state until it no longer reports true, then checks that the whole
        // recall took under 20 seconds.
        while (send("GET", "/app/presets/state", null).contains("true"))
            Thread.sleep(50);
        assertTrue(System.nanoTime() - start < 20_000_000_000L, "a full scene is recalled in seconds");
        assertEquals("{}", send("GET", "/app/presets/lastError", null));
        // The scene puts back the values as captured: level 0, an empty name and a -20 threshold.
        assertEquals("0.0", get("/console/data/get/ch.0.data.mix.lvl/val"));
        assertEquals("", get("/console/data/get/ch.0.info.name/val"));
        assertEquals("-20.0", get("/console/data/get/ch.0.data.controllers.dyn.effect.thr/val"));

        // Appends target channel 2 and scope 16 to the captured preset, so the compressor lands on
        // a channel other than its source.
        send("POST", "/app/presets/channel/apply", preset.substring(0, preset.lastIndexOf('}')) + ",\"channel\":{\"index\":2},\"scope\":16}");
        await(() -> { try { return "-20.0".equals(get("/console/data/get/ch.2.data.controllers.dyn.effect.thr/val")); } catch (Exception e) { return false; } });
        assertEquals("COMP", get("/console/data/get/ch.2.data.controllers.dyn.model/val"));
    }

    @Test
    void dmValuesKeepTheirTypeRangeModelPlaceAndSelection() throws Exception {
        send("POST", "/app/mixers/offline", "{\"consoleId\":3,\"modelId\":0}");
        awaitTree();
        // On this range, normalized 0.5 is -40 dB, and the convert endpoints map each way between
        // the two.
        send("POST", "/console/data/set/ch.0.data.mix.lvl/norm", "{\"value\":0.5}");
        assertEquals("-40.0", get("/console/data/get/ch.0.data.mix.lvl/val"));
        assertEquals("0.5", get("/console/data/get/ch.0.data.mix.lvl/norm"));
        assertEquals("0.5", get("/convert/ch.0.data.mix.lvl/vton/-40"));
        assertEquals("-40.0", get("/convert/ch.0.data.mix.lvl/ntov/0.5"));
        // The tap definition lists its steps 0 and 1.
        assertTrue(send("GET", "/console/data/definitions2/ch.0.data.send.0.tap", null).contains("\"steps\": [\n\t\t\t\"0.0\",\n\t\t\t\"1.0\""));

        // A string for a float parameter is refused with a typed error and leaves the value at
        // -40.
        assertEquals("ch.0.data.mix.lvl takes a Float, not loud", json.parse(send("POST", "/console/data/set/ch.0.data.mix.lvl/val", "{\"value\":\"loud\"}")).getString("errorMsg", null));
        // 3 is refused for the oscillator mode, which stays PINK.
        assertTrue(send("POST", "/console/data/set/Setup.Oscillator.Mode/val", "{\"value\":3}").contains("errorMsg"));
        assertEquals("-40.0", get("/console/data/get/ch.0.data.mix.lvl/val"));
        assertEquals("PINK", get("/console/data/get/Setup.Oscillator.Mode/val"));

        send("POST", "/console/data/set/ch.0.data.controllers.gate.model/val", "{\"value\":\"DS902\"}");
        // Choosing DS902 sets the selector to 6, and setting the selector to 2 picks E88, so model
        // and selector follow each other.
        assertEquals("6", get("/console/data/get/ch.0.data.controllers.gate.sel/val"));
        send("POST", "/console/data/set/ch.0.data.controllers.gate.sel/val", "{\"value\":2}");
        assertEquals("E88", get("/console/data/get/ch.0.data.controllers.gate.model/val"));

        // A GET on the index selects channel 121, which reading selectedChannel confirms.
        send("GET", "/app/ui/selectedChannel/121", null);
        assertEquals(121, value("/app/ui/selectedChannel").getObject("v").getInt("index", -1));
    }

    @Test
    void aDmMixIsNamedByItsIndexInTheChannelLayout() throws Exception {
        send("POST", "/app/mixers/offline", "{\"consoleId\":3,\"modelId\":0}");
        awaitTree();
        // Channel 121 is a mix; its name is captured into a preset, and it can be an idca member.
        send("POST", "/console/data/set/ch.121.info.name/val", "{\"value\":\"Mon\"}");
        String preset = send("POST", "/app/presets/channel/create", "{\"src\":{\"index\":121},\"scope\":4}");
        assertEquals("Mon", json.parse(preset).getObjectPath("data.Name", null).getString("info.name", null));
        assertFalse(send("POST", "/app/idcas", "{\"members\":[{\"index\":121}]}").contains("errorMsg"));
    }

    @Test
    void idcasComeBackForTheModelTheyWereMadeOnAfterReconnectAndRestart() throws Exception {
        String dm7 = "{\"consoleId\":3,\"modelId\":0}";
        send("POST", "/app/mixers/offline", dm7);
        awaitTree();
        send("POST", "/app/idcas", "{\"members\":[{\"index\":1}]}");
        send("POST", "/app/idcas", "{\"members\":[{\"index\":2},{\"index\":3}]}");
        // The idca list made on model 0, compared verbatim after each reconnect and restart.
        String made = send("GET", "/app/idcas", null);
        send("POST", "/app/mixers/disconnect", null);
        // Model 2 of the same console starts with no idcas, so idcas are kept per model.
        send("POST", "/app/mixers/offline", "{\"consoleId\":3,\"modelId\":2}");
        awaitTree();
        assertTrue(send("GET", "/app/idcas", null).contains("[]"));
        send("POST", "/app/mixers/disconnect", null);
        send("POST", "/app/mixers/offline", dm7);
        awaitTree();
        assertEquals(made, send("GET", "/app/idcas", null));

        // Restarting the app and API on the same data directory checks that the idcas were saved,
        // not just held in memory.
        stop();
        serve();
        send("POST", "/app/mixers/offline", dm7);
        awaitTree();
        assertEquals(made, send("GET", "/app/idcas", null));
        assertTrue(send("GET", "/console/data/paths/idca", null).contains("idca.1.idca.members"));
    }
}
