/*
 * Tests MixerType end to end against a desk object that start() seeds with a JSON state and opens
 * on a loopback port, and that stop() shuts down after any open connection is closed. connect()
 * registers a listener that puts every connected or disconnected device and every error or warning
 * string into the shared events queue, then connects. Tests read results from that queue or from a
 * MixerModel built by mixer(). The PollTask, RTA and parameter-path behaviour is also checked
 * directly on SocketClient, MeterLoader and MixerModel objects, with no network.
 */
package blob.dmix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.device.Device;
import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.mixermodel.MixerModel;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.network.Listener;
import blob.params.AbstractParamListener;
import blob.property.Property;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MixerTypeTest {
    private final MixerType type = new MixerType();
    /**
     * Holds Device objects and message Strings in arrival order; tests poll it with timeouts, and
     * a null poll result means nothing arrived.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private MixerStandIn desk;
    private int port;
    /**
     * Stays null in the tests that never connect, which is why stop() checks it before closing.
     */
    private AbstractConnection connection;

    @BeforeEach
    void start() throws Exception {
        // Two input keys, one aux key, one main key and no FX keys; initialStateLandsInTheModel
        // expects a layout with exactly these counts.
        desk = new MixerStandIn(new JsonNode().putString("version.fw", "2.4")
                .putString("i.0.name", "Vox").put("i.0.mute", 1)
                .putString("i.1.name", "Gtr").put("i.1.mute", 0)
                .putString("a.0.name", "Wedge").put("m.mix", 0.5f).put("h.0.gain", 20));
        // The returned port is the one connect() dials and connectReportsTheDevice compares
        // against.
        port = desk.open();
    }

    @AfterEach
    void stop() throws Exception {
        if (connection != null) connection.close();
        desk.stop();
    }

    private DeviceInfo connect() throws Exception {
        connection = type.createConnection(new JsonNode());
        connection.addListener(new Listener() {
            @Override
            public void onConnected(Device device) {
                events.add(device);
            }

            @Override
            public void onDisconnected(Device device) {
                events.add(device);
            }

            @Override
            public void onError(String message) {
                events.add(message);
            }

            @Override
            public void onWarning(String message) {
                events.add(message);
            }
        });
        connection.connectTo(new Command(InetAddress.getLoopbackAddress(), port));
        // a message of a connection closed before may still come first
        Object event;
        // Stops at the first non-String event or when a 5 s poll times out; a timeout gives null,
        // which the cast passes through, so the caller fails on null instead of here.
        do event = events.poll(5, TimeUnit.SECONDS); while (event instanceof String);
        return (DeviceInfo) event;
    }

    private MixerModel mixer() throws Exception {
        // The mixer is built from the DeviceInfo reported on connect.
        return (MixerModel) type.createMixer(connect(), 0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times, 50 ms apart (about 5 s), and the final assert fails the test if
        // the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static Object value(MixerModel mixer, String key) {
        return mixer.parameters.getProperty(key, false).get();
    }

    @Test
    void connectReportsTheDevice() throws Exception {
        DeviceInfo device = connect();
        assertEquals("dMix-128", device.name);
        assertEquals("2.4", device.getFirmwareVersion());
        assertEquals(port, device.getCommand().port);
    }

    @Test
    void initialStateLandsInTheModel() throws Exception {
        MixerModel mixer = mixer();
        assertEquals("dMix-128", mixer.getModelInfo().getModelName());
        // The counts come from the seeded keys: i.0 and i.1 give 2 inputs, a.0 gives 1 aux, m.mix
        // gives the main bus, and 2 + 1 + 1 = 4 strips.
        assertEquals(2, mixer.layout.inputs.count);
        assertEquals(1, mixer.layout.aux.count);
        assertEquals(1, mixer.layout.main.count);
        assertEquals(0, mixer.layout.fx.count);
        assertEquals(4, mixer.strips.length);
        assertEquals("Gtr", value(mixer, new ParamPaths(mixer.strips[1]).namePath()));
        assertEquals(1, value(mixer, new ParamPaths(mixer.strips[0]).mutePath()));
        assertEquals("Wedge", value(mixer, new ParamPaths(mixer.strips[mixer.layout.aux.offset]).namePath()));
        assertEquals(0.5f, value(mixer, new ParamPaths(mixer.strips[mixer.layout.main.offset]).mixPath()));
        assertEquals(20, value(mixer, ChannelKeys.inputGainKey(0)));
    }

    @Test
    void changedParameterReachesTheMixer() throws Exception {
        MixerModel mixer = mixer();
        // A boolean is set on a mute that was seeded as an int; the await below expects the desk
        // to store Integer 1.
        mixer.parameters.getProperty("i.1.mute", false).set(true, null);
        // The name goes through getSettings().set instead of Property.set, so both write paths
        // must reach the desk.
        mixer.getSettings().set(mixer.parameters.getProperty("i.0.name", false), "Lead");
        await(() -> Integer.valueOf(1).equals(desk.get("i.1.mute")) && "Lead".equals(desk.get("i.0.name")));
    }

    @Test
    void liveUpdateChangesTheModel() throws Exception {
        MixerModel mixer = mixer();
        // Sends one key that was reported on connect and one, i.7.mute, that was not.
        desk.push(new JsonNode().putString("i.0.name", "Kick").put("i.7.mute", 1));
        await(() -> "Kick".equals(value(mixer, "i.0.name")));
        // keys the mixer did not report on connect do not become parameters
        assertNull(mixer.parameters.getProperty("i.7.mute", false));
    }

    private static String bytes(int... values) {
        byte[] b = new byte[values.length];
        // The int-to-byte cast keeps negatives such as -12 and turns 240 into the signed byte -16.
        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
        return Base64.getEncoder().encodeToString(b);
    }

    @Test
    void vuFrameSetsTheMeters() throws Exception {
        MixerModel mixer = mixer();
        desk.send("VU", new JsonNode().putString("in.pre", bytes(-12, -30)).putString("in.post", bytes(-6))
                .putString("in.comp", bytes(120, 240)).putString("in.gate", bytes(0, 3))
                .putString("m.pre", bytes(-3)));
        // The later asserts do not wait, so they rely on the whole frame being applied by the time
        // strip 0 shows -12.
        await(() -> mixer.strips[0].levels[0] == -12);
        assertEquals(-30, mixer.strips[1].levels[0]);
        // post: the second input is past the data
        assertEquals(-6, mixer.strips[0].levels[1]);
        // A strip with no byte in a frame reads -100.
        assertEquals(-100, mixer.strips[1].levels[1]);
        // compressor: 240 is -80 dB; gate: closed shows -60
        assertEquals(-40, mixer.strips[0].levels[4]);
        assertEquals(-80, mixer.strips[1].levels[4]);
        assertEquals(0, mixer.strips[0].levels[3]);
        assertEquals(-60, mixer.strips[1].levels[3]);
        // m.pre fills the pre slot of the main strip.
        assertEquals(-3, mixer.strips[mixer.layout.main.offset].levels[0]);
    }

    @Test
    void pollBeforeInitReplaysNothingAndAFailedReplayEndsThePolling() {
        SocketClient client = new SocketClient();
        List<String> seen = new ArrayList<>();
        client.listener = (packet, address, p) -> seen.add(packet.name);
        // The client state has not been set yet, so the listener sees no packet.
        new PollTask(client).start(false);
        assertEquals(List.of(), seen);

        client.state.setState(1);
        client.onMessage("42[\"message\",{\"cmd\":\"INIT\",\"data\":{\"i.0.mix\":0.5}}]");
        // A throwing listener makes the replay of the stored INIT data fail.
        client.listener = (packet, address, p) -> { throw new IllegalStateException(); };
        assertThrows(IllegalStateException.class, () -> new PollTask(client).start(false));
        // polling is a static flag, so this checks that the failure reset state shared beyond this
        // client.
        assertFalse(AbstractParamListener.polling);
    }

    @Test
    void rtaWithFewerBytesThanBinsSetsTheBinsItHas() {
        MixerModel mixer = new MixerModel();
        mixer.analyzer = new MixerModel.Analyzer();
        mixer.analyzer.spectrum = new Property<>(new float[] {0, 0, -50});
        // Only two bytes arrive for three bins.
        new MeterLoader(mixer).applyRta(new JsonNode().putObject("data", new JsonNode().putString("rta", bytes(-12, -30))));
        // The two given bins are overwritten and the third keeps its earlier -50.
        assertArrayEquals(new float[] {-12, -30, -50}, mixer.analyzer.spectrum.get());
    }

    @Test
    void lostConnectionAndSilentMixerAreReported() throws Exception {
        // Only the connection and its listener matter here; the model itself is not read.
        mixer();
        // answered pings keep the session past the 5 s heartbeat timeout
        assertNull(events.poll(7, TimeUnit.SECONDS));
        desk.answerPings = false;
        // The 10 s poll leaves room for the 5 s heartbeat timeout to expire after pings stop.
        assertEquals("Heartbeat timed out", events.poll(10, TimeUnit.SECONDS));
        connection.close();

        // Cleared so that stop() does not close the already closed connection again if the next
        // connect fails before assigning a new one.
        connection = null;
        mixer();
        // Closing from the desk side is what triggers the loss report.
        desk.getConnections().forEach(c -> c.close());
        assertEquals("Connection to mixer lost", events.poll(5, TimeUnit.SECONDS));
    }
}
