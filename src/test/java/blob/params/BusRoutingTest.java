package blob.params;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.core.AppCore;
import blob.dmmodel.DmDevice;
import blob.mixer.Mixer;
import org.junit.jupiter.api.Test;

class BusRoutingTest {

	private static Mixer<?> dm() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new DmDevice(), 0, null, null);
		return app.mixer;
	}

	private static Object get(Mixer<?> mixer, String key) {
		return mixer.parameters.getProperty(key, false).get();
	}

	@Test
	void aBusTapSetsTheTapOfTheSendsToThatBusOnly() {
		Mixer<?> mixer = dm();
		mixer.parameters.getProperty("ch.121.busCfg.tap", false).set(0, "api");
		assertEquals(0, get(mixer, "ch.0.send.1.tap"));
		assertEquals(0, get(mixer, "ch.7.send.1.tap"));
		assertEquals(1, get(mixer, "ch.0.send.0.tap"));
	}

	@Test
	void linkingABusPairsTheSendsToItAndItsPartnerAndUnlinkingClearsThem() {
		Mixer<?> mixer = dm();
		mixer.parameters.getProperty("ch.123.link.stereo", false).set(true, "api");
		assertEquals(true, get(mixer, "ch.0.send.2.paired"));
		assertEquals(true, get(mixer, "ch.0.send.3.paired"));
		assertEquals(false, get(mixer, "ch.0.send.4.paired"));
		mixer.parameters.getProperty("ch.122.link.stereo", false).set(false, "api");
		assertEquals(false, get(mixer, "ch.0.send.3.paired"));
	}
}
