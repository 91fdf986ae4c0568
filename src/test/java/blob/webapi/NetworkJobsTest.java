package blob.webapi;

import static org.junit.jupiter.api.Assertions.*;

import blob.build.VersionInfo;
import blob.core.AppCore;
import blob.json.Json;
import blob.json.JsonNode;
import blob.logging.Log;
import blob.net.AddressUtil;
import blob.socket.SocketFactory;
import blob.storage.StorageLocator;
import blob.users.User;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Search, host check, dumping switch and RF through the web API, as a user calls them.
 */
class NetworkJobsTest {
    private final HttpClient http = HttpClient.newHttpClient();
    private final Json json = new Json();
    private final AppCore app = new AppCore() {
        @Override
        public void saveSettings() {
        }
    };
    private WebApi api;
    private String base;
    @TempDir
    File data;

    private void start(User... users) throws Exception {
        ServerConfig config = new ServerConfig();
        config.host = "127.0.0.1";
        try (ServerSocket free = new ServerSocket(0)) {
            config.port = free.getLocalPort();
        }
        if (users.length > 0)
            config.settings.users = new java.util.ArrayList<>(java.util.List.of(users));
        api = new WebApi(new HostPlatform() {
            public AppCore getApp() {
                return app;
            }

            public VersionInfo getVersionInfo() {
                return new VersionInfo("1", 1);
            }

            public boolean getHs() {
                return true;
            }
        }, config);
        api.start();
        base = "http://127.0.0.1:" + config.port;
    }

    @AfterEach
    void stop() {
        api.stop();
        System.clearProperty("dumping");
        SocketFactory.dumping = false;
    }

    private HttpResponse<String> send(String method, String path, String body, String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null)
            b.header("Authorization", token);
        return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private JsonNode call(String method, String path, String body, String token) throws Exception {
        return json.parse(send(method, path, body, token).body());
    }

    private String connect(String console, String ip) throws Exception {
        HttpResponse<String> r = send("POST", "/app/mixers/connect", "{\"consoleId\":" + console + ",\"ip\":\"" + ip + "\"}", null);
        return r.statusCode() == 200 ? null : json.parse(r.body()).getString("errorMsg", null);
    }

    /** The first entry of the list at key of the route's answer, asked until it has one. */
    private JsonNode first(String path, String key, String token) throws Exception {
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
        assertTrue(connect("0", "nosuch.invalid").startsWith("nosuch.invalid"));
        assertEquals("IDLE", call("GET", "/app/state", null, null).getString("phase", null));
        String own = AddressUtil.find(null).localAddress.getHostAddress();
        connect("0", own + ":1");
        assertTrue(Log.events.entries.getLast().message.contains("Your device IP and the mixer IP is the same."));
    }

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
        assertEquals(401, send("GET", "/rf/connectors", null, guestToken).statusCode());
        assertEquals("standin", first("/rf/connectors", "connectors", token).getString("id", null));
        assertEquals("Not found", call("POST", "/rf/devices/add", "{\"connectorId\":\"nope\"}", token).getString("errorMsg", null));

        assertEquals(200, send("POST", "/rf/search/start", "{\"connectorId\":\"standin\"}", token).statusCode());
        JsonNode found = first("/rf/search/results", "results", token);
        assertEquals("RX-9", found.getString("searchId", null));
        send("POST", "/rf/devices/add", "{\"connectorId\":\"standin\",\"searchId\":\"RX-9\",\"hostname\":\"" + found.getString("hostname", "") + "\"}", token);
        JsonNode device = first("/rf/devices", "devices", token);
        assertEquals("RX-9", device.getString("searchId", null));
        assertEquals(200, send("POST", "/rf/devices/remove/" + device.getInt("uid", -1), null, token).statusCode());
        assertEquals(0, call("GET", "/rf/devices", null, token).getObjectArray("devices", null).length);
    }
}
