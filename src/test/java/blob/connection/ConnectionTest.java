package blob.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.device.Device;
import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.network.Listener;
import blob.profile.AxiosPlugin;
import blob.protocol.ProtocolConfig;
import blob.websocket2.MixerStandIn;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConnectionTest {
    private final AxiosPlugin series = new AxiosPlugin();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private MixerStandIn desk;
    private AbstractConnection connection;

    @AfterEach
    void stop() throws Exception {
        // The connection is null when a test fails before one is created.
        if (connection != null) connection.close();
        desk.close();
    }

    private Object connect(int model) throws Exception {
        desk = new MixerStandIn((byte) model, "2.1");
        desk.put(189, 7);
        desk.put(251, -3);
        return connect();
    }

    private Object connect() throws Exception {
        desk.open();
        connection = series.createConnection(new JsonNode());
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
        connection.connectTo(new Command(InetAddress.getLoopbackAddress()));
        // Waits up to twelve seconds; null means no event arrived.
        return events.poll(12, TimeUnit.SECONDS);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), and returns quietly on timeout,
        // so the assertions that follow report the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    }

    @Test
    void connectReportsModelAndFirmware() throws Exception {
        DeviceInfo device = (DeviceInfo) connect(0x21);
        assertEquals(0, device.modelId);
        assertEquals("Axios 24", device.name);
        assertEquals("2.1", device.getFirmwareVersion());
        assertEquals("Axios 24", series.createMixer(device, device.modelId).getModelName());
        // Even with a null device, model id 0 gives the Axios 24 model name.
        assertEquals("Axios 24", series.createMixer(null, 0).getModelName());
    }

    @Test
    void syncAsksForTheModelsIdsAndSetsTheValues() throws Exception {
        DeviceInfo device = (DeviceInfo) connect(0x21);
        Mixer<Object> mixer = new Mixer<Object>() {
        };
        mixer.parameters.get("189", 0);
        mixer.parameters.get("251", 0);
        mixer.parameters.get("300", 0);
        device.protocol.init(new ProtocolConfig(mixer, connection));
        await(() -> Integer.valueOf(-3).equals(mixer.parameters.get("251", 0).get()));
        assertEquals(7, mixer.parameters.get("189", 0).get());
        assertEquals(-3, mixer.parameters.get("251", 0).get());
        assertEquals(0, mixer.parameters.get("300", 0).get());
    }

    @Test
    void parameterWritesReachTheMixer() throws Exception {
        Mixer<?> mixer = series.createMixer((Device) connect(0x21), 0);
        mixer.parameters.get("189", 0).set(12, this);
        mixer.parameters.<Object>get("412", false).set(true, this);
        mixer.parameters.<Object>get("413", 0f).set(2.9f, this);
        // Waits for the last write; the boolean true arrives as 1 and the float 2.9 as 2.
        await(() -> desk.get(413) != null);
        assertEquals(12, desk.get(189));
        assertEquals(1, desk.get(412));
        assertEquals(2, desk.get(413));
    }

    @Test
    void otherModelBytesMapToCodesOrUnknown() throws Exception {
        assertEquals(0, ((DeviceInfo) connect(0x39)).modelId);
        connection.close();
        desk.close();
        DeviceInfo other = (DeviceInfo) connect(0x36);
        assertEquals(1, other.modelId);
        // Model byte 0x36 is 54 in decimal, which gives model id 1 and the name Unknown-54.
        assertEquals("Unknown-54", other.name);
    }

    @Test
    void mixerClosingIsReportedAsLost() throws Exception {
        series.createMixer((Device) connect(0x21), 0);
        desk.close();
        assertEquals("Connection to mixer lost", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void silentMixerIsConnectedAgain() throws Exception {
        Mixer<?> mixer = series.createMixer((Device) connect(0x21), 0);
        desk.beating = false;
        await(() -> desk.handshakes > 1);
        desk.beating = true;
        mixer.parameters.get("189", 0).set(5, this);
        await(() -> Integer.valueOf(5).equals(desk.get(189)) && desk.getConnections().size() == 1);
        assertEquals(5, desk.get(189));
        assertEquals(1, desk.getConnections().size());
        connection.close();
        await(() -> desk.getConnections().isEmpty());
        assertEquals(0, desk.getConnections().size());
    }

    @Test
    void unansweredHandshakeIsAnError() throws Exception {
        desk = new MixerStandIn((byte) 0x21, "2.1");
        // With the handshake unanswered, the connection reports a timeout error ending in (0).
        desk.answerHandshake = false;
        assertEquals("Could not connect: Timeout occurred during handshake (0)", connect());
    }
}
