package blob.qudevice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.device.DeviceInfo;
import blob.json.JsonNode;
import blob.mixer.Mixer;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.network.Listener;
import blob.protocol.QuDeskStandIn;
import blob.qumixer.QuMixer;
import blob.state.DeviceState;
import blob.qumixer.QuMixerRevised;
import blob.version.Versions;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class QuDeviceTest {

	@Test
	void pickAModelConnectAndGetItsMixer() throws Exception {
		QuDevice qu = new QuDevice();
		StringBuilder names = new StringBuilder();
		for (ConsoleModel model : qu.getModels()) names.append(model.name).append('=').append(model.id).append(' ');
		assertEquals("Qu-5=0 Qu-6=1 Qu-7=2 ", names.toString());
		BlockingQueue<Device> connected = new LinkedBlockingQueue<>();
		AbstractConnection connection = qu.createConnection(new JsonNode());
		connection.addListener(new Listener() {
			@Override
			public void onConnected(Device device) {
				connected.add(device);
			}

			@Override
			public void onDisconnected(Device device) {
			}

			@Override
			public void onError(String message) {
			}

			@Override
			public void onWarning(String message) {
			}
		});
		// The strip block the desk sends on connect carries one non-zero byte, which must arrive
		// as strip 1's main value.
		byte[] strips = new byte[152];
		strips[5] = 4;
		QuDeskStandIn desk = new QuDeskStandIn(51326, 12, 1, new byte[1480], strips);
		try {
			connection.connectTo(new Command(InetAddress.getLoopbackAddress(), 51326));
			// Model index 1 picks Qu-6 from the list above. poll waits up to five seconds for the
			// connect callback.
			Mixer<?> mixer = qu.createMixer(connected.poll(5, TimeUnit.SECONDS), 1);
			assertEquals(QuMixer.class, mixer.getClass());
			assertEquals("Qu-6", mixer.getModelName());
			assertSame(qu, mixer.factory);
			// What the desk sent on connecting is in the mixer's state.
			DeviceState state = ((QuMixer) mixer).state;
			// Sync happens asynchronously, so this polls for up to five seconds before asserting.
			for (int i = 0; i < 100 && !state.synced; i++) Thread.sleep(50);
			assertTrue(state.synced);
			assertEquals(4, state.strips[1].mainValue.get());
		} finally {
			connection.close();
			desk.close();
		}
	}

	@Test
	void firmwarePicksThePageOnlyWhileTheFeatureIsOn() {
		QuDevice qu = new QuDevice();
		assertEquals(QuMixer.class, qu.createMixer(new DeviceInfo("Qu", "1.2"), 0).getClass());
		// The flag is cleared in finally so it cannot leak into other tests.
		System.setProperty("feature.qu5v12", "true");
		try {
			assertEquals(QuMixerRevised.class, qu.createMixer(new DeviceInfo("Qu", "1.2"), 0).getClass());
			assertEquals(QuMixer.class, qu.createMixer(new DeviceInfo("Qu", "1.1"), 0).getClass());
			// No page supports 1.3, nor an offline mixer (no device): the first page builds.
			assertEquals(QuMixer.class, qu.createMixer(new DeviceInfo("Qu", "1.3"), 0).getClass());
			assertEquals(QuMixer.class, qu.createMixer(null, 0).getClass());
		} finally {
			System.clearProperty("feature.qu5v12");
		}
		// Only major and minor count, so the patch part 7 is dropped.
		assertEquals(Versions.of(1, 2), qu.parseVersion("1.2.7"));
	}
}
