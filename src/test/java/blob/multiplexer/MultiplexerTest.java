/*
 * Exercises routing on a QuMixer started offline through an AppCore whose saveSettings does
 * nothing. Routing parameters named "Routing.<port>.<n>.grp" and ".ch" are read back through the
 * route table by route id and group, and each change is logged by the Dispatcher as a "dsp srcMp"
 * message. Routes the mixer reports through routeSignal land on the matching parameters, and
 * applyRouting of an effects rack sets its inputs and the source of its FX return.
 */
package blob.multiplexer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.core.AppCore;
import blob.logging.Log;
import blob.property.Property;
import blob.qudevice.QuDevice;
import blob.qumixer.QuMixer;
import blob.routing.Route;
import org.junit.jupiter.api.Test;

class MultiplexerTest {

	private static QuMixer qu() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new QuDevice(), 0, null, null);
		return (QuMixer) app.mixer;
	}

	/**
	 * Looks a route up by id and group in the route table and casts its value.
	 */
	private static Route<?> route(QuMixer mixer, int id, int group) {
		return (Route<?>) mixer.routing.getRouteTable().find(id, group).value;
	}

	@Test
	void aSourcePatchedToAPortReadsBackAndIsSentAsADspMessage() {
		QuMixer mixer = qu();
		// Source list 1 holds 37 items.
		assertEquals(37, mixer.routing.sourceList.get(1).items.size());
		// Local port 2 maps to route id 2 in group 1.
		mixer.parameters.getProperty("Routing.lcl.2.grp", false).set(2, "api");
		mixer.parameters.getProperty("Routing.lcl.2.ch", false).set(17, "api");
		assertEquals(2, route(mixer, 2, 1).sourceGroup().get());
		assertEquals(17, route(mixer, 2, 1).sourceChannel().get());
		// The last log entry is compared without its "Dispatcher: " prefix.
		assertEquals("dsp srcMp/17/2/258", Log.events.entries.getLast().message.substring("Dispatcher: ".length()));
		// group 0 (None) goes as 0/0 whatever the channel
		mixer.parameters.getProperty("Routing.fxIn.3.ch", false).set(5, "api");
		assertEquals("Dispatcher: dsp srcMp/0/0/5635", Log.events.entries.getLast().message);
	}

	@Test
	void aRouteTheMixerReportsLandsOnTheRouteOfThatIdInThatGroup() {
		QuMixer mixer = qu();
		// A report for id 4 in group 4 sets usb port 4 to source group 3, channel 9.
		mixer.routing.routeSignal(4, 4, 3, 9);
		Property<Object> usb4 = mixer.parameters.getProperty("Routing.usb.4.grp", false);
		assertEquals(3, usb4.get());
		assertEquals(9, mixer.parameters.getProperty("Routing.usb.4.ch", false).get());
		// A report with id 99 leaves usb port 4 at group 3.
		mixer.routing.routeSignal(99, 4, 1, 1);
		assertEquals(3, usb4.get());
	}

	@Test
	void anFxRackFedFromAMixReturnsOnItsFxReturnAndNoneClearsIt() {
		QuMixer mixer = qu();
		// The id of the first mix channel, used as the rack's input channel.
		int mix = mixer.channels[mixer.layout.mixes.offset].info.id;
		mixer.routing.applyRouting(mixer.effects.racks.get(1), 0, 16, mix);
		assertEquals(16, mixer.parameters.getProperty("Routing.fxIn.2.grp", false).get());
		assertEquals(mix, mixer.parameters.getProperty("Routing.fxIn.3.ch", false).get());
		// The rack's FX return is route id offset + 1 in group 6; it reads source group 20,
		// channel 2.
		Route<?> fxReturn = route(mixer, mixer.layout.fxReturns.offset + 1, 6);
		assertEquals(20, fxReturn.sourceGroup().get());
		assertEquals(2, fxReturn.sourceChannel().get());
		// Group 0 clears the return's source group to 0.
		mixer.routing.applyRouting(mixer.effects.racks.get(1), 0, 0, 0);
		assertEquals(0, fxReturn.sourceGroup().get());
	}
}
