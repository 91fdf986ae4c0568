package blob.presets;

import static org.junit.jupiter.api.Assertions.*;

import blob.api.ApiServiceGroup;
import blob.build.VersionInfo;
import blob.core.AppCore;
import blob.dmix.MixerStandIn;
import blob.globals.Globals;
import blob.json.Json;
import blob.json.JsonNode;
import blob.platform.ConfigInfo;
import blob.services.MsServices;
import blob.webapi.HostPlatform;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scenes and channel presets of a dMix stand-in's values, captured and recalled through the web API.
 */
class PresetCaptureTest {
    private final HttpClient http = HttpClient.newHttpClient();
    private String base;

    private String send(String method, String path, String body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    private String name(int channel) throws Exception {
        return new Json().parse(send("GET", "/console/data/get/ch." + channel + ".info.name/val", null)).getString("value", null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void capturedPresetsRecallTheMixersValuesByScope(@TempDir File data) throws Exception {
        Globals.paths = new ConfigInfo();
        Globals.paths.path = data.getPath();
        MsServices app = new MsServices(null);
        ServerConfig config = new ServerConfig();
        config.host = "127.0.0.1";
        try (ServerSocket free = new ServerSocket(0)) {
            config.port = free.getLocalPort();
        }
        ApiServiceGroup apis = new ApiServiceGroup(null);
        apis.add(new WebApi(new HostPlatform() {
            public AppCore getApp() { return app; }
            public VersionInfo getVersionInfo() { return null; }
            public boolean getHs() { return true; }
        }, config));
        apis.start();
        app.apiServices = apis;
        base = "http://127.0.0.1:" + config.port;
        MixerStandIn desk = new MixerStandIn(new JsonNode().put("i.0.mix", 0.5f).put("i.1.mix", 0.25f));
        int port = desk.open();
        try {
            send("POST", "/app/mixers/connect", "{\"consoleId\":0,\"ip\":\"127.0.0.1:" + port + "\"}");
            await(() -> app.dataTree != null);
            assertTrue(send("GET", "/app/presets/scopes", null).contains("\"Mixer\""));
            send("POST", "/console/data/set/ch.0.info.name/val", "{\"value\":\"Kick\"}");
            String preset = send("POST", "/app/presets/channel/create", "{\"src\":{\"index\":0},\"scope\":4}");
            assertEquals("Kick", new Json().parse(preset).getObjectPath("data.Name", null).getString("info.name", null));
            String scene = send("POST", "/app/presets/scenes/create", null);

            send("POST", "/console/data/set/i.0.mix/val", "{\"value\":0.9}");
            send("POST", "/console/data/set/ch.0.info.name/val", "{\"value\":\"Snare\"}");
            // the mixer scope and channel 0's name onto channel 1; channel 0 keeps its new name
            send("POST", "/app/presets/scenes/apply", scene.replace("\"globalScope\": 0", "\"globalScope\": 1")
                    .replace("[]", "[{\"src\":0,\"dest\":1,\"scope\":4}]"));
            await(() -> Float.valueOf(0.5f).equals(((Number) desk.get("i.0.mix")).floatValue()));
            assertEquals("Kick", name(1));
            assertEquals("Snare", name(0));

            send("POST", "/app/presets/channel/apply", preset);
            await(() -> { try { return "Kick".equals(name(0)); } catch (Exception e) { return false; } });

            send("POST", "/app/presets/scenes/apply", scene.replace("[]", "[{\"src\":0,\"dest\":7,\"scope\":4}]"));
            await(() -> { try { return send("GET", "/app/presets/lastError", null).contains("No channel 7"); } catch (Exception e) { return false; } });
        } finally {
            desk.stop();
            app.search.stop();
            apis.stop();
        }
    }
}
