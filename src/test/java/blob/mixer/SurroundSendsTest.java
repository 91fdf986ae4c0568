package blob.mixer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.datamodel.Node;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.surround.SurroundPanController;
import org.junit.jupiter.api.Test;

class SurroundSendsTest {
	@Test
	void enabledSettingsGiveEachInputsSendsAnXyPanOnFirstConnect() throws InterruptedException {
		Mixer mixer = (Mixer) new DmDevice().createMixer(null, 0);
		Parameters p = mixer.parameters;
		// channels 120 and 121 are the first two mix buses
		p.get("Setup.Surround.Front", 0).set(120, "api");
		p.get("Setup.Surround.Back", 0).set(121, "api");
		p.get("Setup.Surround.Enabled", false).set(true, "api");
		Node xy = mixer.channels.get(3).controllers.getChild("surroundPan");
		// No XY controller exists before the first connect, even with surround enabled.
		assertNull(xy);

		// The first connect creates an XY controller for each input's sends.
		mixer.connection.events().post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		xy = mixer.channels.get(3).controllers.getChild("surroundPan");
		xy.getProperty(SurroundPanController.panX).set(1f, "api");
		Thread.sleep(5); // the pan lets one change through per millisecond
		xy.getProperty(SurroundPanController.panY).set(0.5f, "api");
		// X pans the sends to both buses right, Y shares the level between front and back
		assertEquals(63f, p.get("ch.3.send.0.pan", 0f).get(), 0.01f);
		assertEquals(63f, p.get("ch.3.send.1.pan", 0f).get(), 0.01f);
		assertEquals(-3.01f, p.get("ch.3.send.0.lvl", 0f).get(), 0.01f);
		assertEquals(-3.01f, p.get("ch.3.send.1.lvl", 0f).get(), 0.01f);

		// Turning surround off removes the controller again.
		p.get("Setup.Surround.Enabled", false).set(false, "api");
		assertNull(mixer.channels.get(3).controllers.getChild("surroundPan"));
	}
}
