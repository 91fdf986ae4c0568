/*
 * Checks how bus settings reach the sends that feed those buses. Two tests start an offline mixer
 * from a DmDevice, write a bus channel's parameter with the "api" source, then read send
 * properties on input channels. The third builds a channel's bus layout by hand and calls
 * BusRouter.computeRoutePair directly.
 */
package blob.params;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.bus.Bus;
import blob.channel.Channel;
import blob.core.AppCore;
import blob.dmmodel.DmDevice;
import blob.mixer.Mixer;
import blob.routing.ChannelRange;
import blob.util.Pair;
import org.junit.jupiter.api.Test;

class BusRoutingTest {

	private static Mixer<?> dm() {
		// saveSettings is overridden with an empty body, so the test app does nothing when asked
		// to save settings.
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
		// Setting ch.121's tap to 0 changes send 1 on channels 0 and 7 but leaves send 0 at 1, so
		// only sends to that one bus follow.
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
		// The tests treat ch.122 and ch.123 as partners: linking 123 pairs sends 2 and 3, and
		// unlinking 122 clears send 3 as well.
		mixer.parameters.getProperty("ch.122.link.stereo", false).set(false, "api");
		assertEquals(false, get(mixer, "ch.0.send.3.paired"));
	}

	@Test
	void aBusPairsByItsPlaceInItsGroupAndTheLastBusHasNoPartner() {
		Channel<?> channel = new Channel<>(0, null);
		channel.buses = new Bus[4];
		for (int i = 0; i < 4; i++) {
			channel.buses[i] = new Bus(4, 1, i);
			channel.buses[i].address = new Bus.Address(i, new Bus.Route(0));
		}
		// Buses 0 to 2 form the first group and bus 3 alone forms the second, as the expected
		// pairs show.
		ChannelRange first = new ChannelRange(4), second = new ChannelRange(5);
		first.count = 3;
		second.start = 3;
		second.count = 1;
		channel.busLayout.groups.add(first);
		channel.busLayout.groups.add(second);
		// the odd-sized group's last bus pairs with the next group's first
		Pair<Bus, Bus> pair = BusRouter.computeRoutePair(channel.buses[2], channel);
		assertEquals(3, pair.second.address.index);
		// bus 3 starts its group, so it is a first whose partner is past the end
		assertNull(BusRouter.computeRoutePair(channel.buses[3], channel));
	}
}
