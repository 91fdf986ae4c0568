/*
 * Runs CompactDriver against a QuDeskStandIn on loopback port 51326 to check the handshake, the
 * refused and lost connection reports, and how sync frames turn into DeviceState; it also checks
 * that CommandWriter takes only one level frame in six. Events records each listener callback as a
 * string in a blocking queue, so a test waits for the first event with a timeout. The image helper
 * fills payloads so that each big-endian two-byte word holds its own byte offset, which means
 * every asserted value names the offset it was read from.
 */
package blob.compactdesk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.device.Device;
import blob.host.HostContext;
import blob.json.JsonNode;
import blob.message.GenericMessage;
import blob.mixer.Mixer;
import blob.net.Command;
import blob.network.Listener;
import blob.pages.PageBase;
import blob.protocol.QuDeskStandIn;
import blob.quconfig.MixerConfig;
import blob.state.DeviceState;
import blob.version.Version;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CompactDriverTest {
    static final class Events implements Listener {
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

        @Override
        public void onConnected(Device device) {
            seen.add("connected " + device.getCommand().address.getHostAddress());
        }

        @Override
        public void onDisconnected(Device device) {
            seen.add("disconnected");
        }

        @Override
        public void onError(String message) {
            seen.add("error " + message);
        }

        @Override
        public void onWarning(String message) {
            seen.add("warning " + message);
        }
    }

    /** A sync payload whose every word holds its own byte offset. */
    static byte[] image(int length) {
        // The length must be even, because each step writes k and k + 1; offset 260 is stored as
        // the bytes 1 and 4.
        byte[] data = new byte[length];
        for (int k = 0; k < length; k += 2) {
            data[k] = (byte) (k >> 8);
            data[k + 1] = (byte) k;
        }
        return data;
    }

    static String connect(QuDeskStandIn desk, HostContext host) throws Exception {
        CompactDriver provider = new CompactDriver(host);
        Events events = new Events();
        provider.addListener(events);
        try {
            provider.connectTo(new Command(InetAddress.getLoopbackAddress(), 51326));
            // Waits up to five seconds for the first event; poll returns null if none arrives, and
            // that fails the assertion.
            return events.seen.poll(5, TimeUnit.SECONDS);
        } finally {
            provider.close();
            desk.close();
        }
    }

    @Test
    void connectsThroughTheHandshakeInFastMode() throws Exception {
        QuDeskStandIn desk = new QuDeskStandIn(51326, 12, 1, new byte[0], new byte[0]);
        assertEquals("connected 127.0.0.1", connect(desk, new HostContext(new JsonNode())));
        assertEquals(2, desk.lastMode);
    }

    @Test
    void deskClosingDuringTheHandshakeMeansTooManyClientsAndLaterALostConnection() throws Exception {
        QuDeskStandIn desk = new QuDeskStandIn(51326, 12, 0, new byte[0], new byte[0]);
        assertEquals("error Connection to mixer lost: Too many clients - try another access mode",
                connect(desk, new HostContext(new JsonNode())));

        desk = new QuDeskStandIn(51326, 12, 1, new byte[0], new byte[0]);
        CompactDriver provider = new CompactDriver(new HostContext(new JsonNode()));
        Events events = new Events();
        provider.addListener(events);
        try {
            provider.connectTo(new Command(InetAddress.getLoopbackAddress(), 51326));
            assertEquals("connected 127.0.0.1", events.seen.poll(5, TimeUnit.SECONDS));
            desk.close();
            // A close after the connection is made gives the plain lost-connection error, without
            // the access-mode hint.
            assertEquals("error Connection to mixer lost", events.seen.poll(5, TimeUnit.SECONDS));
        } finally {
            provider.close();
        }
    }

    static MixerConfig config() {
        // A page with no mixer and no supported versions is enough for MixerConfig to lay out its
        // strip ranges.
        return new MixerConfig(new PageBase(null, 0) {
            @Override
            public Mixer<?> createMixer() {
                return null;
            }

            @Override
            public Version[] supportedVersions() {
                return new Version[0];
            }
        });
    }

    @Test
    void syncFramesBecomeDeviceState() throws Exception {
        MixerConfig config = config();
        HostContext host = new HostContext(new JsonNode());
        host.state = new DeviceState(config);
        // The alternative values are enabled only for mix 7, so mix 6's alternative main stays 0
        // even though its bytes are in the frame.
        host.state.strips[config.mixes.start + 7].options.altEnabled = true;
        QuDeskStandIn desk = new QuDeskStandIn(51326, 12, 1, image(1480), image(152));
        CompactDriver provider = new CompactDriver(host);
        try {
            provider.connectTo(new Command(InetAddress.getLoopbackAddress(), 51326));
            long end = System.currentTimeMillis() + 5000;
            while (!host.state.synced && System.currentTimeMillis() < end) Thread.sleep(20);
        } finally {
            provider.close();
            desk.close();
        }
        DeviceState state = host.state;
        assertTrue(state.synced);
        // Type 8: main and side of each input, then of each stereo input with its link.
        assertEquals(4, state.strips[1].mainValue.get());
        assertEquals(130, state.strips[config.stereoInputs.start].sideValue.get());
        assertEquals(134, state.strips[config.stereoInputs.start].link().rightValue.get());
        // Type 9: 18 bytes per mix, 36 from mixSplit on; the alternative values only when enabled.
        assertEquals(12, state.strips[config.mixes.start].sideValue.get());
        // Mixes 0 to 5 take 18 bytes each, so mix 6 starts at 6 * 18 and its main word is 2 bytes
        // in; mix 6 takes 36 bytes, so mix 7 starts at 6 * 18 + 36.
        assertEquals(6 * 18 + 2, state.strips[config.mixes.start + 6].mainValue.get());
        assertEquals(0, state.strips[config.mixes.start + 6].altMainValue.get());
        assertEquals(6 * 18 + 36 + 20, state.strips[config.mixes.start + 7].altMainValue.get());
        assertEquals(6 * 18 + 36 + 30, state.strips[config.mixes.start + 7].altSideValue.get());
        // Then main, the DCAs, and per FX return 16 cells, a pair, its main and alternative main.
        int fx = 12 * 18 + 6 * 18 + 36 + 8 * 18;
        assertEquals(fx + 2, state.grid.cells[1].get());
        assertEquals(fx + 44 + 32, state.grid.pairs[1].values[0].get());
        // Pair 1's first value also becomes the side value of group strip 1, so both read the same
        // offset.
        assertEquals(fx + 44 + 32, state.strips[config.groups.start + 1].sideValue.get());
        assertEquals(fx + 38, state.strips[config.fxReturns.start].altMainValue.get());
    }

    @Test
    void onlyEverySixthLevelFrameIsTaken() {
        MixerConfig config = config();
        DeviceState state = new DeviceState(config);
        CommandWriter writer = new CommandWriter(state);
        GenericMessage levels = new GenericMessage((byte) 10);
        levels.data = image(208);
        // The first five level frames are ignored and leave the level at 0; the sixth is taken.
        for (int n = 0; n < 5; n++) writer.onMessage(levels);
        assertEquals(0, state.strips[0].level.get());
        writer.onMessage(levels);
        // Matrices first, three skipped signals, then the inputs; a stereo strip shows its louder side.
        assertEquals(8 + 6, state.strips[config.inputs.start].level.get());
        assertEquals(8 + 6 + 64 + 2, state.strips[config.stereoInputs.start].level.get());
        // 206 is the last word of the 208-byte frame, so the last DCA's level comes from the
        // frame's final word.
        assertEquals(206, state.strips[config.dcaGroups.start + 7].level.get());
    }
}
