/*
 * Exercises the surround pan on one send. ChannelPan turns an X pan and a Y pan into the pan and
 * dB level of the send towards a front bus and a back bus. SendLinker mirrors X/Y between two
 * nodes. SurroundPanController adds a "surroundPan" node under the send's controllers. The fields
 * are shared: the send channel and its four front/back properties are also routed by the
 * controller's track to buses 1 and 2, so values written through one pan can be read through
 * another.
 */
package blob.surround;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.channel.Channel;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.datamodel.DataModelNode;
import blob.datamodel.Node;
import blob.host.Host;
import blob.json.JsonException;
import blob.layout.ChannelLayout;
import blob.mapping.LinearMapping;
import blob.mix.GainPan;
import blob.mix.MixTarget;
import blob.properties.PropertyFactory;
import blob.property.Property;
import blob.range.ValueRange;
import blob.scale.LinearScale;
import blob.routing.Route;
import blob.send.SendTarget;
import blob.state.ConnectionPhase;
import blob.stereo.StereoLink;
import blob.track.Track;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class SurroundPanTest {
	/** A send level in dB from -90 (off) to +10, shown in dB. */
	private static final ValueRange DB = new LinearScale(-90, 10, 0.1f, " dB", 1, "Level", 0);

	private static Property<Float> level(float db) {
		return PropertyFactory.create(db, DB);
	}

	// the send's pan and level towards the front bus and the back bus
	private final Property<Float> frontPan = PropertyFactory.create(0f, new LinearMapping()), frontLevel = level(0),
			backPan = PropertyFactory.create(0f, new LinearMapping()), backLevel = level(0);
	/**
	 * Channel 0 is the send itself; the controller hangs its pan under this channel's controllers,
	 * and tests put a stereo link on it directly.
	 */
	private final Channel send = new Channel(0, null);

	private ChannelPan pan() {
		// Each call wraps the same four properties in a new ChannelPan, so a later pan in the same
		// test starts from the values an earlier one left.
		return new ChannelPan(new ChannelPan.StereoPanStrategy(send, frontPan, frontLevel, backPan, backLevel));
	}

	@Test
	void yPanSpreadsTheSendLevelOverFrontAndBackByEqualPower() {
		ChannelPan p = pan();
		// Equal power at Y 0.5 gives each bus the gain √0.5, and 20·log10(√0.5) ≈ −3.01 dB on both
		// levels.
		p.pan.set(0.5f, "user");
		assertEquals(-3.01f, frontLevel.get(), 0.01f);
		assertEquals(-3.01f, backLevel.get(), 0.01f);
		assertEquals(0.5f, p.strategy.getPanValues().second, 0.001f);

		ChannelPan back = pan();
		back.pan.set(1f, "user");
		// no level at the front is the floor of its scale, and reads back as fully back
		assertEquals(-90f, frontLevel.get(), 0.001f);
		// The back bus takes the full send level, 0 dB.
		assertEquals(0f, backLevel.get(), 0.001f);
		assertEquals(1f, back.strategy.getPanValues().second, 0.001f);
	}

	@Test
	void xPansBothBusesUnlessTheStereoLinkIsActive() {
		ChannelPan p = pan();
		// Without an active stereo link on the send, setting gain writes the same X value to both
		// bus pans.
		p.gain.set(0.5f, "user");
		assertEquals(0.5f, frontPan.get(), 0.001f);
		assertEquals(0.5f, backPan.get(), 0.001f);

		send.stereoLink = new StereoLink(new Property<>(false));
		send.stereoLink.active.set(true, this);
		// With the link active, the new pan ignores the write of 0.8: the front pan keeps 0.5 and
		// gain still reads 0.5.
		ChannelPan linked = pan();
		linked.gain.set(0.8f, "user");
		assertEquals(0.5f, frontPan.get(), 0.001f);
		assertEquals(0.5f, linked.gain.get(), 0.001f);
	}

	private static DataModelNode xy(float x, float y) {
		DataModelNode n = new DataModelNode("n");
		n.bindTypedChild(SurroundPanController.panX, new Property<>(x));
		n.bindTypedChild(SurroundPanController.panY, new Property<>(y));
		return n;
	}

	@Test
	void sendLinkerMirrorsXyRotatedUntilUnlinked() {
		DataModelNode a = xy(0, 0), b = xy(0, 0);
		SendLinker link = new SendLinker(a, b);
		a.getProperty(SurroundPanController.panX).set(0.2f, "user");
		a.getProperty(SurroundPanController.panY).set(0.3f, "user");
		// The mirror is a quarter turn, b.x = 1 − a.y and b.y = a.x, so a at (0.2, 0.3) puts b at
		// (0.7, 0.2).
		assertEquals(0.7f, b.getProperty(SurroundPanController.panX).get(), 0.001f);
		assertEquals(0.2f, b.getProperty(SurroundPanController.panY).get(), 0.001f);

		b.getProperty(SurroundPanController.panX).set(0.4f, "user");
		// The other way round, a.y = 1 − b.x, so b.x 0.4 gives a.y 0.6.
		assertEquals(0.6f, a.getProperty(SurroundPanController.panY).get(), 0.001f);

		// a change without a source is not forwarded
		a.getProperty(SurroundPanController.panX).set(0.9f, null);
		assertEquals(0.2f, b.getProperty(SurroundPanController.panY).get(), 0.001f);

		link.unlink();
		a.getProperty(SurroundPanController.panX).set(0.1f, "user");
		assertEquals(0.2f, b.getProperty(SurroundPanController.panY).get(), 0.001f);
	}

	// channels 1 and 2 are stereo buses, 3 a mono one; the track's send reaches 1, 2 and 3
	private final Channel[] channels = {send, new Channel(1, null), new Channel(2, null), new Channel(3, null)};
	private final Host host = new Host();
	/**
	 * Fields initialise in the order written and controller() reads channels and host, so this
	 * field must stay below them.
	 */
	private final SurroundPanController controller = controller();

	@SuppressWarnings("unchecked")
	private SurroundPanController controller() {
		channels[1].format.stereo = true;
		channels[2].format.stereo = true;
		// Gain/pan pairs per send and bus number. Buses 1 and 2 use the shared front and back
		// properties, so the controller's pans and ChannelPan see the same values. Bus 3 gets
		// fresh properties of its own.
		Track<Object> track = new Track<>(host, Map.of(send, Map.of(
				1, new GainPan(frontLevel, frontPan), 2, new GainPan(backLevel, backPan),
				3, new GainPan(level(0), level(0)))));
		track.session.layout = new ChannelLayout(channels, null);
		track.mixTargets = new Route[] {new Route<MixTarget>(1, channels[1]), new Route<MixTarget>(2, channels[2]),
				new Route<MixTarget>(3, channels[3])};
		track.sends = List.of(send);
		return new SurroundPanController(track);
	}

	private static SurroundSettings settings(int front, int back) {
		SurroundSettings s = new SurroundSettings();
		s.enabled = true;
		s.front = new SendTarget();
		s.front.channel = front;
		s.back = new SendTarget();
		s.back.channel = back;
		return s;
	}

	private Node surroundPan() {
		return send.controllers.getChild("surroundPan");
	}

	@Test
	void settingsWaitForTheConnectionAndBadTargetsAddNoPan() throws JsonException {
		// Before the first connect, settings alone add nothing; the connect event then builds the
		// pan.
		controller.applySettings(settings(1, 2));
		assertNull(surroundPan());
		controller.onConnectionEvent(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		assertNotNull(surroundPan());

		// Once connected, new settings take effect at once. Stereo bus 1 with mono bus 3 removes
		// the pan, target 0 throws JsonException, and 9, beyond the four channels, fails the
		// lookup.
		host.connection().status.state = ConnectionPhase.CONNECTED;
		controller.applySettings(settings(1, 3));
		assertNull(surroundPan());
		assertThrows(JsonException.class, () -> controller.applySettings(settings(1, 0)));
		assertThrows(SendTarget.LookupException.class, () -> controller.applySettings(settings(1, 9)));
	}

	@Test
	void aReconnectReplacesThePansSoTheOldOnesNoLongerFollowTheSend() throws JsonException {
		controller.applySettings(settings(1, 2));
		controller.onConnectionEvent(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		Property<Float> oldX = surroundPan().getProperty(SurroundPanController.panX);
		// A reconnect builds a new pan node. A later change of the front pan by the mixer reaches
		// the new node's X, while the old X stays at 0.
		controller.onConnectionEvent(new ConnectionEvent(ConnectionEventType.RE_CONNECTED), this);
		frontPan.set(0.5f, "mixer");
		assertEquals(0.5f, surroundPan().getProperty(SurroundPanController.panX).get(), 0.001f);
		assertEquals(0f, oldX.get(), 0.001f);
	}

	@Test
	void aStereoLinkCountsAsStereoAndTogglingItRebuildsThePans() throws Exception {
		host.connection().status.state = ConnectionPhase.CONNECTED;
		// An inactive stereo link already makes mono channel 3 count as stereo, so front 1 with
		// back 3 gets a pan.
		channels[3].stereoLink = new StereoLink(new Property<>(false));
		controller.applySettings(settings(1, 3));
		Node first = surroundPan();
		assertNotNull(first);

		channels[3].stereoLink.active.set(true, this);
		// The rebuild after the toggle is not checked at once: the test first posts a marker to
		// the host scheduler and waits up to 5 s for it, then the pan must be a new node.
		CountDownLatch done = new CountDownLatch(1);
		host.scheduler().post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotNull(surroundPan());
		assertNotSame(first, surroundPan());
	}
}
